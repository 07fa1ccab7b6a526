package com.calvevia.sdk.net;

import com.calvevia.sdk.log.Logger;

/**
 * The server's answer, on the main thread. code 0 with its data is a success.
 */
public interface Response {

    void onSuccess(int code, String msg, String data);

    void onFailure(int code, String msg);

    /**
     * An answer that is only logged, for uploads that nobody waits for.
     */
    static Response logged(String what) {
        return new Response() {
            @Override
            public void onSuccess(int code, String msg, String data) {
                Logger.dev().i(what + " uploaded");
            }

            @Override
            public void onFailure(int code, String msg) {
                Logger.debug().i(what + " upload failed: " + msg);
            }
        };
    }
}
