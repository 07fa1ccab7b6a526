/*
 * Opens the forum_url page for the signed-in user in a viewing intent. It also asks the server's
 * bbs path for the user's message count and hands that count to a BBSMessage on the main thread.
 */
package com.calvevia.sdk.forum;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import com.calvevia.sdk.config.Configurationer;
import com.calvevia.sdk.login.LoginManager;
import com.calvevia.sdk.net.RequestManager;
import com.calvevia.sdk.net.Response;
import com.calvevia.sdk.net.Utils;

import java.util.HashMap;
import java.util.Map;

/**
 * The game's forum: its page for the user, and the user's message count.
 */
public class ForumManager {

    public static void launchForum(Activity activity) {
        Uri uri = Uri.parse(Configurationer.getInstance().get("forum_url")).buildUpon()
                .appendQueryParameter("user_id", LoginManager.getInstance().getUserId()).build();
        activity.startActivity(new Intent(Intent.ACTION_VIEW, uri));
    }

    public static void getBBSNum(BBSMessage bbsMessage) {
        Map<String, Object> params = new HashMap<>();
        params.put("user_id", LoginManager.getInstance().getUserId());
        // RequestManager.post signs the parameters and runs the request off the main thread; both
        // callbacks below arrive on the main looper.
        RequestManager.getInstance().post("bbs", params, new Response() {
            @Override
            public void onSuccess(int code, String msg, String data) {
                bbsMessage.onSuccess((Integer) Utils.toMap(data).get("num"));
            }

            @Override
            public void onFailure(int code, String msg) {
                bbsMessage.onFail(msg);
            }
        });
    }
}
