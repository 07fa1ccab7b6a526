package com.calvevia.sdk.callback;

import java.util.HashMap;

/**
 * The game's listener. Codes: 1 login success, 2 login failure, 3 pay success, 4 pay failure,
 * 5 pay cancelled, 6 and 11 as the channel reports them.
 */
public interface ChannelListener {

    void onResult(int code, String msg, HashMap<String, Object> data);
}
