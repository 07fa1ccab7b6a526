/*
 * Posts the text as the content field to the server's signed shield path. The content field of the
 * reply's data goes back to the listener on the main thread.
 */
package com.calvevia.sdk.shield;

import com.calvevia.sdk.callback.ShieldListener;
import com.calvevia.sdk.net.RequestManager;
import com.calvevia.sdk.net.Response;
import com.calvevia.sdk.net.Utils;

import java.util.HashMap;
import java.util.Map;

/**
 * Asks the server to mask the sensitive words in a text.
 */
public class ShieldManager {

    public static void getCheckString(String content, ShieldListener listener) {
        Map<String, Object> params = new HashMap<>();
        params.put("content", content);
        RequestManager.getInstance().post("shield", params, new Response() {
            @Override
            public void onSuccess(int code, String msg, String data) {
                // A reply whose data lacks content yields the text "null" rather than a failure.
                listener.onSuccess(String.valueOf(Utils.toMap(data).get("content")));
            }

            @Override
            public void onFailure(int code, String msg) {
                listener.onFail(msg);
            }
        });
    }
}
