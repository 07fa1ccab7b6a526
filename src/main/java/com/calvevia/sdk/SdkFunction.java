/*
 * Static entry points the game calls for login, payment, exit, logout, role and point upload,
 * real-name checks, forum and customer service. Most calls go straight to the plugin from
 * ChannelSdkManager.getPlugin() or to a manager singleton. login(Context), login(Context, int) and
 * accountSwitch(Context) share one click throttle and one lock. The throttle uses currentTime and
 * lastTime and rejects a call that comes within 1000 ms of the last call that passed it. The lock,
 * isLogining, rejects any new attempt until releaseLoginLock clears it.
 * ChannelSdkManager.onChannelLogined clears it when the channel reports login status 2 or 3.
 */
package com.calvevia.sdk;

import android.app.Activity;
import android.content.Context;

import com.calvevia.sdk.callback.ExitListener;
import com.calvevia.sdk.callback.RealNameCallBack;
import com.calvevia.sdk.callback.ShieldListener;
import com.calvevia.sdk.cancellation.CancellationManager;
import com.calvevia.sdk.config.Configurationer;
import com.calvevia.sdk.forum.BBSMessage;
import com.calvevia.sdk.forum.ForumManager;
import com.calvevia.sdk.log.Logger;
import com.calvevia.sdk.login.LoginManager;
import com.calvevia.sdk.m996.Pay996Data;
import com.calvevia.sdk.manager.ChannelSdkManager;
import com.calvevia.sdk.pay.PayManager;
import com.calvevia.sdk.point.PointManager;
import com.calvevia.sdk.shield.ShieldManager;
import com.calvevia.sdk.upload.RoleUploadManager;
import com.galravex.statistics.constant.StatisManager;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class SdkFunction {

    /**
     * Minimum gap in milliseconds between two accepted calls to the throttled login and
     * account-switch entry points.
     */
    private static final int INTERVAL = 1000;
    /**
     * Shared by all three throttled entry points, so a login followed by accountSwitch(Context)
     * within a second rejects the second call.
     */
    private static long currentTime;
    private static long lastTime;
    public static final int LOGIN_ACTION_SWITCH = 1;

    public static void login(Context context) {

        currentTime = System.currentTimeMillis();
        // Example: with lastTime 5000, a call at 5800 gives 800 <= 1000 and is rejected with
        // lastTime left at 5000. A call at 6001 passes the throttle.
        if (currentTime - lastTime <= INTERVAL) {
            Logger.debug().i("fast click click login reject");
            return;
        }
        // lastTime moves before the lock check, so a call that isLogining then rejects still
        // restarts the 1000 ms window.
        lastTime = currentTime;

        // The lock is set before the plugin is asked to log in. It stays true until
        // releaseLoginLock runs, so later taps are dropped while a login is pending.
        if (isLogining) {
            Logger.debug().i("is relogin reject");
            return;
        }
        isLogining = true;
        ChannelSdkManager.getPlugin().login(context);
    }

    /**
     * Uses the context last passed to ChannelSdkManager.setTopContext, then goes through the same
     * throttle and lock.
     */
    public static void login() {
        login(ChannelSdkManager.getInstance().getTopContext());
    }

    /**
     * Same throttle and lock as login(Context). The type is handed to the plugin unchanged;
     * LOGIN_ACTION_SWITCH is one value this class declares for it.
     */
    public static void login(Context context, int type) {

        currentTime = System.currentTimeMillis();
        if (currentTime - lastTime <= INTERVAL) {
            Logger.debug().i("fast click login reject");
            return;
        }
        lastTime = currentTime;

        if (isLogining) {
            Logger.debug().i("is relogin reject");
            return;
        }
        isLogining = true;
        ChannelSdkManager.getPlugin().login(context, type);
    }

    public static void login(int type) {
        login(ChannelSdkManager.getInstance().getTopContext(), type);
    }

    public static Map<String, Object> getLoginData() {
        return LoginManager.getInstance().getLoginData();
    }


    /**
     * The plugin gets the order first, then PayManager creates the order, then Pay996Data keeps
     * the fields. ChannelSdkManager.onChannelPay reads them back on success to report a finished
     * payment.
     */
    public static void pay(Map paymap) {
        ChannelSdkManager.getPlugin().passPayInfo(paymap);
        PayManager.getInstance().onCreaterOrder(paymap);
        //统计数据
        Pay996Data.getInstance().setData(paymap);
    }

    public static void exit(ExitListener listener) {
        // When the channel config says the channel handles exit, the plugin runs its own flow with
        // the listener. Otherwise onConfirm is called at once, so listener must not be null here.
        if (isChannelExit()) {
            ChannelSdkManager.getPlugin().onExit(listener);
        } else {
            listener.onConfirm();
        }
    }

    /**
     * Shares the throttle window and isLogining with the login overloads, so a switch is refused
     * while a login is pending.
     */
    public static void accountSwitch(Context context) {
        currentTime = System.currentTimeMillis();
        if (currentTime - lastTime <= INTERVAL) {
            Logger.debug().i("fast click login reject");
            return;
        }
        lastTime = currentTime;

        if (isLogining) {
            Logger.debug().i("is relogin reject");
            return;
        }
        isLogining = true;
        ChannelSdkManager.getPlugin().accountSwitch(context);
    }

    /**
     * Unlike accountSwitch(Context), this overload calls the plugin directly with the top context
     * and does not touch the throttle or isLogining.
     */
    public static void accountSwitch() {
        ChannelSdkManager.getPlugin().accountSwitch(
                ChannelSdkManager.getInstance().getTopContext());
    }

    public static boolean isChannelExit() {
        return Configurationer.getChannelConf().isSdkexit();
    }

    public static boolean isSupportAccountSwitch(){
        return Configurationer.getChannelConf().isAccountswitch();
    }

    public static void uploadRole(Map infomap) {
        RoleUploadManager.getInstance().uploadRole(infomap);
    }

    /**
     * The plugin logs out first, then the statistics user info is cleared.
     */
    public static void logout() {
        ChannelSdkManager.getPlugin().logout();
        //退出统计
        StatisManager.INSTANCE.clearInfo();
    }

    public static Map<String, Object> getIdentity() {
        return ChannelSdkManager.getPlugin().getIdentityInfo();
    }

    public static String getChannelName() {
        return Configurationer.getInstance().getSdkchannel();
    }

    /**
     * Set by the throttled entry points and cleared only by releaseLoginLock.
     */
    public static boolean isLogining = false;

    /**
     * Called from ChannelSdkManager.onChannelLogined for login statuses 2 and 3.
     */
    public static void releaseLoginLock() {
        isLogining = false;
    }

    public static void uploadPoint(JSONObject map) {
        PointManager.getInstance().uploadPoint(map);
    }


    public static void realNameVerify(RealNameCallBack realNameCallBack) {
        ChannelSdkManager.getPlugin().verifyRealName(realNameCallBack);
    }

    /**
     *  跳转到指定休闲专题
     */
    public static void jumpLeisureSubject(){
        ChannelSdkManager.getPlugin().jumpLeisureSubject();
    }


    public static boolean isNeedJump() {
        return ChannelSdkManager.getPlugin().isNeedJump();
    }

    public static void startCustomService() {
        ChannelSdkManager.getPlugin().startCustomService();
    }

    public static void openForum(Activity activity) {
        ForumManager.launchForum(activity);
    }

    public static void getBBSNum(BBSMessage bbsMessage) {
        ForumManager.getBBSNum(bbsMessage);
    }

    /**
     * 初始化七鱼
     */
    public static void setUnicorn(Activity activity, HashMap<String, String> roleData, String customData) {
        ChannelSdk.getInstance().setUnicorn(activity, roleData, customData);
    }

    /**
     * 开启注销界面
     */
    public static void openCancellation(Activity activity, JSONObject roleData) {
        CancellationManager.getInstance().openCancellation(activity, roleData);
    }

    /**
     * @deprecated 请使用 {@link SdkFunction#startChatting(Activity, String, String, String)}
     */
    @Deprecated
    public static String startChatting(Activity activity) {
        return ChannelSdk.getInstance().startChatting(activity);
    }

    /**
     * 打开七鱼客服聊天界面
     */
    public static String startChatting(Activity activity, String roleData, String custom, String source) {
        return ChannelSdk.getInstance().startChatting(activity, roleData, custom, source);
    }

    /**
     * 打开网页客服
     */
    public static void startChatWeb(Activity activity, String userData, String artificial, String customField) {
        ChannelSdk.getInstance().startChatWeb(activity, userData, artificial, customField);
    }

    public static void checkShield(String content, ShieldListener shieldListener) {
        ShieldManager.getCheckString(content, shieldListener);
    }

}
