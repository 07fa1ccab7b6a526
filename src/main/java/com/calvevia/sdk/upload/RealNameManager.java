/*
 * Copies the channel's real-name map, adds the signed-in user_id, and posts it to the realname
 * path; the outcome is only logged.
 */
package com.calvevia.sdk.upload;

import com.calvevia.sdk.login.LoginManager;
import com.calvevia.sdk.net.RequestManager;
import com.calvevia.sdk.net.Response;

import java.util.HashMap;
import java.util.Map;

/**
 * Reports the channel's real-name result to the server.
 */
public class RealNameManager {

    private static final RealNameManager sRealNameManager = new RealNameManager();

    public static RealNameManager getInstance() {
        return sRealNameManager;
    }

    public void uploadRealName(Map<String, Object> realName) {
        Map<String, Object> params = new HashMap<>(realName);
        // Overwrites any user_id the channel's map already carried.
        params.put("user_id", LoginManager.getInstance().getUserId());
        RequestManager.getInstance().post("realname", params, Response.logged("real name"));
    }
}
