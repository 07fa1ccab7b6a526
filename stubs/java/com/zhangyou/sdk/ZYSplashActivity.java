package com.zhangyou.sdk;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.View;

/**
 * Stand-in for the channel SDK's splash, which is outside code: a plain placeholder for a moment,
 * then the activity that this activity's manifest meta-data "zy_next_activity" names.
 */
public class ZYSplashActivity extends Activity {

    public static final int SHOW_MS = 1500;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        View placeholder = new View(this);
        placeholder.setBackgroundColor(Color.rgb(30, 58, 95));
        setContentView(placeholder);
        new Handler(Looper.getMainLooper()).postDelayed(this::next, SHOW_MS);
    }

    private void next() {
        try {
            Bundle meta = getPackageManager().getActivityInfo(getComponentName(), PackageManager.GET_META_DATA).metaData;
            startActivity(new Intent().setClassName(this, meta.getString("zy_next_activity")));
        } catch (PackageManager.NameNotFoundException e) {
            throw new IllegalStateException(e);
        }
        finish();
    }
}
