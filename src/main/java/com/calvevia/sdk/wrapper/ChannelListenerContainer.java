/*
 * Keeps the single ChannelListener that ChannelSdk.init sets, and forwards each result to it.
 * Results that arrive while no listener is set are dropped.
 */
package com.calvevia.sdk.wrapper;

import com.calvevia.sdk.callback.ChannelListener;

import java.util.HashMap;

/**
 * Holds the game's listener and hands each result on to it.
 */
public class ChannelListenerContainer {

    private static final ChannelListenerContainer sContainer = new ChannelListenerContainer();

    private ChannelListener listener;

    public static ChannelListenerContainer getInstance() {
        return sContainer;
    }

    public void setListener(ChannelListener listener) {
        // A later call replaces the earlier listener; only one is kept.
        this.listener = listener;
    }

    public void onResult(int code, String msg, HashMap<String, Object> data) {
        if (listener != null) {
            listener.onResult(code, msg, data);
        }
    }
}
