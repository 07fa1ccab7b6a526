/*
 * Holds the last JSON settings loaded, together with a ChannelConf derived from them.
 * load(Context) reads the asset as UTF-8 and passes it to load(JSONObject), which replaces the
 * whole settings object. Every getter reads that object, so before any load the string getters
 * return empty strings and getChannelConf returns null.
 */
package com.calvevia.sdk.config;

import android.content.Context;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;

/**
 * The SDK's settings, read from assets/sdk_config.json by ChannelSdk.init.
 */
public class Configurationer {

    public static final String CONFIG_FILE = "sdk_config.json";

    private static final Configurationer sConfigurationer = new Configurationer();

    private static ChannelConf sChannelConf;

    private JSONObject config = new JSONObject();

    public static Configurationer getInstance() {
        return sConfigurationer;
    }

    public void load(Context context) throws IOException, JSONException {
        try (InputStream in = context.getAssets().open(CONFIG_FILE)) {
            load(new JSONObject(new String(in.readAllBytes(), StandardCharsets.UTF_8)));
        }
    }

    public void load(JSONObject json) {
        config = json;
        // The static ChannelConf is rebuilt on each load, so it always matches the JSON that was
        // loaded last.
        sChannelConf = new ChannelConf(json.optBoolean("sdkexit"), json.optBoolean("accountswitch"));
    }

    public static ChannelConf getChannelConf() {
        return sChannelConf;
    }

    public String getSdkchannel() {
        return config.optString("channel");
    }

    /**
     * A setting by its key in the config file: plugin, app_id, app_key, server or a page address.
     */
    public String get(String key) {
        // optString gives "" for a missing key, never null, so a missing server turns URLs such as
        // "" + "login" into the bare path.
        return config.optString(key);
    }
}
