package com.calvevia.sdk.log;

import android.util.Log;

/**
 * Two log channels: debug() for the game's developers, dev() for the SDK's own traces.
 */
public class Logger {

    private static final Logger DEBUG = new Logger("CalveviaSdk");
    private static final Logger DEV = new Logger("CalveviaSdkDev");

    private final String tag;

    private Logger(String tag) {
        this.tag = tag;
    }

    public static Logger debug() {
        return DEBUG;
    }

    public static Logger dev() {
        return DEV;
    }

    public void i(String msg) {
        Log.i(tag, msg);
    }
}
