package com.assc.wanxin;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.widget.TextView;

import com.privevia.JHSplashActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

/**
 * Not a test: the host's part of a start by hand (mvn test -Dtest=Launch). It starts the launcher,
 * runs the looper, starts the activity asked for, and prints the activity and dialog reached.
 */
@RunWith(RobolectricTestRunner.class)
public class Launch {

    /** Starts the launcher and then the activity that it asks for, once it finished. */
    public static Activity launch() throws Exception {
        Activity splash = Robolectric.buildActivity(JHSplashActivity.class).setup().get();
        ShadowLooper.idleMainLooper(2, java.util.concurrent.TimeUnit.SECONDS);
        Intent next = splash.isFinishing() ? shadowOf(splash).getNextStartedActivity() : null;
        Class<?> type = Class.forName(next.getComponent().getClassName());
        return Robolectric.buildActivity(type.asSubclass(Activity.class), next).setup().get();
    }

    @Test
    public void start() throws Exception {
        System.out.println("activity: " + launch());
        Dialog dialog = ShadowDialog.getLatestDialog();
        for (int id : new int[]{R.id.fx_id_real_tip, R.id.fx_tv_new_rule}) {
            System.out.println("dialog: " + ((TextView) dialog.findViewById(id)).getText());
        }
    }
}
