package com.calvevia.sdk.callback;

import java.util.HashMap;

/**
 * The channel's real-name answer: its status and the identity data.
 */
public interface RealNameCallBack {

    void onResult(int status, HashMap<String, Object> data);
}
