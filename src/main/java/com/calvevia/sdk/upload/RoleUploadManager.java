/*
 * Posts the game's role map, with the signed-in user_id added, to the role path. On success it
 * reports a game_login to statistics for the role's server_id; a failure is only logged.
 */
package com.calvevia.sdk.upload;

import com.calvevia.sdk.log.Logger;
import com.calvevia.sdk.login.LoginManager;
import com.calvevia.sdk.net.RequestManager;
import com.calvevia.sdk.net.Response;
import com.galravex.statistics.constant.StatisManager;

import java.util.HashMap;
import java.util.Map;

/**
 * Reports the player's role to the server; once it is taken, the statistics enter its server.
 */
public class RoleUploadManager {

    private static final RoleUploadManager sRoleUploadManager = new RoleUploadManager();

    public static RoleUploadManager getInstance() {
        return sRoleUploadManager;
    }

    public void uploadRole(Map infomap) {
        // Copying the raw Map leaves the game's own map unchanged when user_id is added.
        Map<String, Object> params = new HashMap<>(infomap);
        params.put("user_id", LoginManager.getInstance().getUserId());
        RequestManager.getInstance().post("role", params, new Response() {
            @Override
            public void onSuccess(int code, String msg, String data) {
                // server_id is read from the copied params, so a role map without it records the
                // server as "null".
                StatisManager.INSTANCE.enterGame(String.valueOf(params.get("server_id")));
            }

            @Override
            public void onFailure(int code, String msg) {
                Logger.debug().i("upload role failed: " + msg);
            }
        });
    }
}
