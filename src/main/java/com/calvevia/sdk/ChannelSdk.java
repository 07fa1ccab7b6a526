/*
 * Sets the SDK up for the game and opens its customer-service chat. init loads the JSON settings
 * from assets first, since every config.get below reads whatever JSON was loaded last. Only when
 * that load succeeds does init start the channel plugin, record the activity and the game's
 * listener, and start statistics with the configured server, app_id and channel. The chat methods
 * pass the signed-in user id and free-form fields to the chat class. startChatWeb opens the
 * configured chat_url page with the user fields added as query parameters.
 */
package com.calvevia.sdk;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.calvevia.sdk.callback.ChannelListener;
import com.calvevia.sdk.config.Configurationer;
import com.calvevia.sdk.log.Logger;
import com.calvevia.sdk.login.LoginManager;
import com.calvevia.sdk.manager.ChannelSdkManager;
import com.calvevia.sdk.wrapper.ChannelListenerContainer;
import com.galravex.lib.StatisRoomManager;
import com.galravex.statistics.SDKConfigure;
import com.galravex.statistics.constant.StatisManager;

import java.util.HashMap;

import stub.QiyuChat;

/**
 * Starts the SDK for the game, and holds its customer-service calls.
 */
public class ChannelSdk {

    /**
     * Single shared instance, created eagerly when the class loads.
     */
    private static final ChannelSdk sChannelSdk = new ChannelSdk();

    public static ChannelSdk getInstance() {
        return sChannelSdk;
    }

    public void init(Activity activity, ChannelListener listener) {
        Configurationer config = Configurationer.getInstance();
        try {
            config.load(activity);
        } catch (Exception e) {
            Logger.debug().i("cannot read " + Configurationer.CONFIG_FILE + ": " + e);
            // A missing or malformed config file stops init here, so none of the steps below run
            // and the listener is not replaced.
            return;
        }
        Context context = activity.getApplicationContext();
        ChannelSdkManager.getInstance().initPlugin(context);
        ChannelSdkManager.getInstance().setTopContext(activity);
        ChannelListenerContainer.getInstance().setListener(listener);
        SDKConfigure.mInstance.setServer(config.get("server"));
        // StatisRoomManager opens its database before StatisManager.init, whose resend of stored
        // events calls findAll; with no database open, findAll would return an empty list and
        // nothing would be resent.
        StatisRoomManager.INSTANCE.init(context);
        // Statistics start with zero login and pay permissions, and StatisManager.init at once
        // reports a device_login and starts its 60-second play timer.
        StatisManager.INSTANCE.init(context, config.get("app_id"), config.getSdkchannel(), 0, 0);
    }

    public void setUnicorn(Activity activity, HashMap<String, String> roleData, String customData) {
        // The user id is read from LoginManager's login data, so before a code-1 result it is the
        // text "null".
        QiyuChat.setUser(LoginManager.getInstance().getUserId(), roleData, customData);
    }

    public String startChatting(Activity activity) {
        return QiyuChat.open(activity, "");
    }

    public String startChatting(Activity activity, String roleData, String custom, String source) {
        // The three fields are joined with '|', so roleData "r1", custom "c" and source "s" give
        // "r1|c|s".
        return QiyuChat.open(activity, roleData + "|" + custom + "|" + source);
    }

    public void startChatWeb(Activity activity, String userData, String artificial, String customField) {
        // Uri.Builder percent-encodes each value and appends it after any query chat_url already
        // carries.
        Uri uri = Uri.parse(Configurationer.getInstance().get("chat_url")).buildUpon()
                .appendQueryParameter("user", userData)
                .appendQueryParameter("artificial", artificial)
                .appendQueryParameter("custom", customField)
                .build();
        activity.startActivity(new Intent(Intent.ACTION_VIEW, uri));
    }
}
