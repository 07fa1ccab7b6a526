/*
 * Contract for a channel plugin built by PluginFactory. The SDK drives login, account switching,
 * payment, exit and real-name steps through it, and asynchronous answers come back through
 * callbacks such as ExitListener and RealNameCallBack.
 */
package com.calvevia.sdk.plugin;

import android.content.Context;

import com.calvevia.sdk.callback.ExitListener;
import com.calvevia.sdk.callback.RealNameCallBack;

import java.util.Map;

/**
 * What a channel plugin does for the SDK. It answers through ChannelSdkManager.
 */
public interface PluginProtocol {

    void login(Context context);

    void login(Context context, int type);

    void accountSwitch(Context context);

    void logout();

    void passPayInfo(Map payInfo);

    void onExit(ExitListener listener);

    Map<String, Object> getIdentityInfo();

    void verifyRealName(RealNameCallBack callBack);

    void jumpLeisureSubject();

    boolean isNeedJump();

    void startCustomService();
}
