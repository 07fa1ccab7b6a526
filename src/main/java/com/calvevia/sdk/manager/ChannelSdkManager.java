/*
 * Holds the channel plugin and the top context. It turns the plugin's login, payment and real-name
 * callbacks into calls on LoginManager, PayManager, RealNameManager and ChannelListenerContainer.
 * getPlugin returns null until initPlugin has run, and every plugin call in SdkFunction goes
 * through getPlugin. Login statuses 2 and 3 release SdkFunction's login lock. Payment callbacks
 * clear PayManager's paying flag before the status is mapped. onChannelPayReturn posts a signed
 * form body and passes the HTTP outcome to the caller.
 */
package com.calvevia.sdk.manager;

import android.content.Context;

import com.calvevia.sdk.SdkFunction;
import com.calvevia.sdk.callback.OrederReturnCallBack;
import com.calvevia.sdk.config.Configurationer;
import com.calvevia.sdk.log.Logger;
import com.calvevia.sdk.login.LoginManager;
import com.calvevia.sdk.m996.Pay996Data;
import com.calvevia.sdk.net.HttpClient;
import com.calvevia.sdk.net.RequestBase;
import com.calvevia.sdk.net.RequestManager;
import com.calvevia.sdk.net.Response;
import com.calvevia.sdk.net.Utils;
import com.calvevia.sdk.pay.PayManager;
import com.calvevia.sdk.plugin.PluginFactory;
import com.calvevia.sdk.plugin.PluginProtocol;
import com.calvevia.sdk.upload.RealNameManager;
import com.calvevia.sdk.user.UserInfo;
import com.calvevia.sdk.utils.CharUtils;
import com.calvevia.sdk.wrapper.ChannelListenerContainer;
import com.galravex.statistics.constant.StatisManager;

import java.util.HashMap;
import java.util.Map;

public class ChannelSdkManager {

    private static volatile ChannelSdkManager sChannelSdkManager;

    /**
     * Static, so one plugin serves the whole process; it is replaced by each initPlugin call.
     */
    private static PluginProtocol mPluginProtocol;

    /**
     * Read by SdkFunction's login and accountSwitch overloads that take no context.
     */
    private Context topContext;

    private static UserInfo mUserInfo;

    public static synchronized ChannelSdkManager getInstance() {
        if (sChannelSdkManager == null) {
            sChannelSdkManager = new ChannelSdkManager();
        }
        return sChannelSdkManager;
    }

    public void initPlugin(Context applicationContext) {
        mPluginProtocol = PluginFactory.getPlugin(applicationContext);
    }

    public static synchronized PluginProtocol getPlugin() {
        return mPluginProtocol;
    }

    public Context getTopContext() {
        return topContext;
    }

    public void setTopContext(Context topContext) {
        this.topContext = topContext;
    }

    /**
     * Status 1 hands off to LoginManager.login and leaves the SDK lock held. Status 2 reports
     * result 1 and status 3 reports result 2, both after releasing the lock. Any other status does
     * nothing, so the lock stays held.
     */
    public void onChannelLogined(int loginStatus, String status, HashMap<String, Object> resultMap) {
        switch (loginStatus) {
            case 1: {
                LoginManager.getInstance().login();
                break;
            }
            case 2: {
                SdkFunction.releaseLoginLock();
                LoginManager.getInstance().onResult(1, status, resultMap);
                break;
            }
            case 3: {
                SdkFunction.releaseLoginLock();
                LoginManager.getInstance().onResult(2, status, resultMap);
                break;
            }
        }
    }

    public void onChannelPay(int paystatus, String msg, HashMap<String, Object> resultMap) {
        // Cleared for every status, including values the switch ignores.
        PayManager.getInstance().setPaying(false);
        // Mapping: 1 to 3 (plus the pay-finish statistic), 2 to 4, 3 to 5, 4 to 6, 5 to 11; other
        // values produce no result. Case 5 falls into default, which only breaks.
        switch (paystatus) {
            case 1: {
                onResult(3, msg, resultMap);
                // Reports the fields kept by the most recent SdkFunction.pay. If another pay call
                // came in between, its values are the ones sent.
                StatisManager.INSTANCE.setPayFinish(Pay996Data.getInstance().getOrder(),
                        Pay996Data.toCents(Pay996Data.getInstance().getAmount()), Configurationer.getInstance().getSdkchannel(), Pay996Data.getInstance().getServer_id(), Pay996Data.getInstance().getProduct_id(),
                        Pay996Data.getInstance().getRole_id());
                break;
            }
            case 2: {
                onResult(4, msg, resultMap);
                break;
            }
            case 4: {
                onResult(6, msg, resultMap);
                break;
            }
            case 3: {
                onResult(5, msg, resultMap);
                break;
            }
            case 5:
                onResult(11, msg, resultMap);
            default:
                break;
        }
    }

    public void onChannelRealName(int realNameStatus, String msg, HashMap<String, Object> resultMap) {
        // Only statuses 2 and 3 upload resultMap; msg is not used.
        switch (realNameStatus) {
            case 2:
            case 3:
                RealNameManager.getInstance().uploadRealName(resultMap);
                break;
            default:
                break;
        }
    }


    public void onChannelPayReturn(Map<String, Object> paymap, OrederReturnCallBack orederReturnCallBack) {

    }

    public void onChannelPayReturn(String url, Map<String, Object> paymap, OrederReturnCallBack orederReturnCallBack) {
        RequestBase requestBase = new RequestBase<>();
        // The body is paymap turned into a sorted string by CharUtils.getSortString and then
        // passed through Utils.sign.
        requestBase.setParams(Utils.sign(CharUtils.getSortString(paymap)));
        Logger.dev().i(Utils.sign(CharUtils.getSortString(paymap)));
        // 设置请求方式
        requestBase.setMethod("POST");
        requestBase.setDataType("application/x-www-form-urlencoded;charset=UTF-8");
        requestBase.setUrlString(url);
        // The server's code is not passed on. Success always reaches the caller as 1 with msg and
        // data, failure as 2 with msg.
        Response response = new Response() {

            @Override
            public void onSuccess(int code, String msg, String data) {
                orederReturnCallBack.onSuccess(1, msg, data);
            }

            @Override
            public void onFailure(int code, String msg) {
                orederReturnCallBack.onFail(2, msg);
            }
        };
        RequestManager.getInstance().excute(new HttpClient(), requestBase, response);
    }

    /**
     * 渠道通用回调
     *
     * @param status    状态码
     * @param msg       描述
     * @param resultMap 回调数据
     */
    public void onResult(int status, String msg, HashMap<String, Object> resultMap) {
        // Every login and payment result above passes through here to the registered listeners.
        ChannelListenerContainer.getInstance().onResult(status, msg, resultMap);
    }

    public UserInfo getUserInfo() {
        // Created lazily and shared through a static field, without synchronization.
        if (mUserInfo == null) {
            mUserInfo = new UserInfo();
        }
        return mUserInfo;
    }

}
