/*
 * Loads the class named by the plugin setting and builds it through its Context constructor. It
 * returns null when the class is missing, lacks that constructor, fails while constructing, or
 * does not implement PluginProtocol.
 */
package com.calvevia.sdk.plugin;

import android.content.Context;

import com.calvevia.sdk.config.Configurationer;
import com.calvevia.sdk.log.Logger;

/**
 * Creates the channel plugin that the config names, by its (Context) constructor.
 */
public class PluginFactory {

    public static PluginProtocol getPlugin(Context context) {
        String name = Configurationer.getInstance().get("plugin");
        try {
            return (PluginProtocol) Class.forName(name).getConstructor(Context.class).newInstance(context);
        } catch (ReflectiveOperationException | ClassCastException e) {
            Logger.debug().i("no channel plugin " + name + ": " + e);
            return null;
        }
    }
}
