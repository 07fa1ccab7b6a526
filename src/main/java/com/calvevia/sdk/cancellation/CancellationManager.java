/*
 * Builds the cancellation_url page from the config and opens it in a viewing intent, with the
 * login token and the role JSON as query parameters.
 */
package com.calvevia.sdk.cancellation;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import com.calvevia.sdk.config.Configurationer;
import com.calvevia.sdk.login.LoginManager;

import org.json.JSONObject;

/**
 * Opens the account-cancellation page for the signed-in user.
 */
public class CancellationManager {

    private static final CancellationManager sCancellationManager = new CancellationManager();

    public static CancellationManager getInstance() {
        return sCancellationManager;
    }

    public void openCancellation(Activity activity, JSONObject roleData) {
        // The token comes from the map that LoginManager.onResult keeps on code 1, so before that
        // it is "null"; a null roleData also becomes the text "null".
        Uri uri = Uri.parse(Configurationer.getInstance().get("cancellation_url")).buildUpon()
                .appendQueryParameter("token", String.valueOf(LoginManager.getInstance().getLoginData().get("token")))
                .appendQueryParameter("role", String.valueOf(roleData))
                .build();
        activity.startActivity(new Intent(Intent.ACTION_VIEW, uri));
    }
}
