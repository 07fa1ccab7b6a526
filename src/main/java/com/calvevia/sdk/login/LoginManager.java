/*
 * Runs the SDK's server login with the channel account's uid and token, and keeps the resulting
 * user data. login reads the UserInfo held by ChannelSdkManager and posts it with app_id to the
 * login path. The answer goes back through ChannelSdkManager.onChannelLogined: code 2 on success,
 * after statistics receive the user id, and code 3 on failure. onResult is where results reach the
 * game: code 1 stores the map that getLoginData and getUserId read, and every code is passed on to
 * ChannelSdkManager.onResult.
 */
package com.calvevia.sdk.login;

import com.calvevia.sdk.config.Configurationer;
import com.calvevia.sdk.manager.ChannelSdkManager;
import com.calvevia.sdk.net.RequestManager;
import com.calvevia.sdk.net.Response;
import com.calvevia.sdk.net.Utils;
import com.calvevia.sdk.user.UserInfo;
import com.galravex.statistics.constant.StatisManager;

import java.util.HashMap;
import java.util.Map;

/**
 * The SDK's own login, run once the channel signed in. Its result goes back through
 * ChannelSdkManager, which releases the login lock.
 */
public class LoginManager {

    private static final LoginManager sLoginManager = new LoginManager();

    private Map<String, Object> loginData = new HashMap<>();

    public static LoginManager getInstance() {
        return sLoginManager;
    }

    public void login() {
        UserInfo userInfo = ChannelSdkManager.getInstance().getUserInfo();
        Map<String, Object> params = new HashMap<>();
        params.put("app_id", Configurationer.getInstance().get("app_id"));
        params.put("uid", userInfo.getUid());
        params.put("token", userInfo.getToken());
        RequestManager.getInstance().post("login", params, new Response() {
            @Override
            public void onSuccess(int code, String msg, String data) {
                HashMap<String, Object> result = Utils.toMap(data);
                // user_id is taken from the server's data object; String.valueOf turns a missing
                // field into "null".
                StatisManager.INSTANCE.setLogin(String.valueOf(result.get("user_id")));
                ChannelSdkManager.getInstance().onChannelLogined(2, msg, result);
            }

            @Override
            public void onFailure(int code, String msg) {
                ChannelSdkManager.getInstance().onChannelLogined(3, msg, new HashMap<>());
            }
        });
    }

    /**
     * Code 1 keeps the map as the login data; every code goes on to the game's listener.
     */
    public void onResult(int code, String msg, HashMap<String, Object> map) {
        if (code == 1) {
            // The new map replaces the old login data rather than merging into it, so keys absent
            // from it are gone.
            loginData = map;
        }
        ChannelSdkManager.getInstance().onResult(code, msg, map);
    }

    public Map<String, Object> getLoginData() {
        return loginData;
    }

    public String getUserId() {
        return String.valueOf(loginData.get("user_id"));
    }
}
