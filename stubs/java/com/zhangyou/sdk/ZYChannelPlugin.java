/*
 * Answers each plugin call on the main looper with invented or fixed results instead of the
 * channel's services: sign-in gives uid "zy" plus a counter that only a switch raises and a random
 * token, real-name always reports status 2 with adult true, and pay reports 1 or 2 from the static
 * paid flag, which holds across instances until reset.
 */
package com.zhangyou.sdk;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

import com.calvevia.sdk.SdkFunction;
import com.calvevia.sdk.callback.ExitListener;
import com.calvevia.sdk.callback.RealNameCallBack;
import com.calvevia.sdk.manager.ChannelSdkManager;
import com.calvevia.sdk.plugin.PluginProtocol;
import com.calvevia.sdk.user.UserInfo;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

/**
 * Stand-in for the channel's plugin: the channel's sign-in and billing are outside services and
 * are not rebuilt. It answers through ChannelSdkManager on the main looper, as the channel SDK
 * would. Billing answers unpaid unless a test's own call setPaid(true) says otherwise.
 */
public class ZYChannelPlugin implements PluginProtocol {

    private static boolean paid;
    private static int account = 1;

    private final Context context;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private boolean needJump = true;

    public ZYChannelPlugin(Context context) {
        this.context = context;
    }

    public static void setPaid(boolean paid) {
        ZYChannelPlugin.paid = paid;
    }

    @Override
    public void login(Context context) {
        mainHandler.post(() -> {
            UserInfo userInfo = ChannelSdkManager.getInstance().getUserInfo();
            userInfo.setUid("zy" + account);
            userInfo.setToken(UUID.randomUUID().toString());
            ChannelSdkManager.getInstance().onChannelLogined(1, "channel signed in", identity());
        });
    }

    @Override
    public void login(Context context, int type) {
        if (type == SdkFunction.LOGIN_ACTION_SWITCH) {
            account++;
        }
        login(context);
    }

    @Override
    public void accountSwitch(Context context) {
        login(context, SdkFunction.LOGIN_ACTION_SWITCH);
    }

    @Override
    public void logout() {
        UserInfo userInfo = ChannelSdkManager.getInstance().getUserInfo();
        userInfo.setUid(null);
        userInfo.setToken(null);
        Toast.makeText(context, "已退出渠道账号", Toast.LENGTH_SHORT).show();
    }

    @Override
    public void passPayInfo(Map payInfo) {
        HashMap<String, Object> result = new HashMap<>(payInfo);
        mainHandler.post(() -> ChannelSdkManager.getInstance().onChannelPay(paid ? 1 : 2, paid ? "paid" : "unpaid", result));
    }

    @Override
    public void onExit(ExitListener listener) {
        mainHandler.post(listener::onConfirm);
    }

    @Override
    public Map<String, Object> getIdentityInfo() {
        return identity();
    }

    @Override
    public void verifyRealName(RealNameCallBack callBack) {
        mainHandler.post(() -> {
            HashMap<String, Object> identity = identity();
            ChannelSdkManager.getInstance().onChannelRealName(2, "verified", identity);
            callBack.onResult(2, identity);
        });
    }

    @Override
    public void jumpLeisureSubject() {
        needJump = false;
        Toast.makeText(context, "休闲专题", Toast.LENGTH_SHORT).show();
    }

    @Override
    public boolean isNeedJump() {
        return needJump;
    }

    @Override
    public void startCustomService() {
        Toast.makeText(context, "渠道客服", Toast.LENGTH_SHORT).show();
    }

    private HashMap<String, Object> identity() {
        HashMap<String, Object> identity = new HashMap<>();
        identity.put("uid", ChannelSdkManager.getInstance().getUserInfo().getUid());
        identity.put("adult", true);
        return identity;
    }
}
