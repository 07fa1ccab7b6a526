package stub;

import android.app.Activity;
import android.app.AlertDialog;

import java.util.Map;

/**
 * Stand-in for the 七鱼 customer-service SDK, which is outside code: it keeps the user that
 * setUnicorn gives, shows a plain chat dialog, and answers a session id made from the user and
 * the request.
 */
public final class QiyuChat {

    private static String user = "guest";
    private static String userData = "";

    public static void setUser(String uid, Map<String, String> roleData, String customData) {
        user = uid;
        userData = roleData + "|" + customData;
    }

    public static String open(Activity activity, String request) {
        String session = user + "-" + Integer.toHexString((userData + "|" + request).hashCode());
        new AlertDialog.Builder(activity).setTitle("七鱼客服").setMessage(session).show();
        return session;
    }
}
