/*
 * Runs the base class's start check, then starts the channel SDK when the base calls jumpMain. It
 * also tells the statistics manager each time the activity comes to the front or goes behind.
 */
package org.cocos2dx.cpp.xieyi;

import android.os.Bundle;

import com.calvevia.sdk.ChannelSdk;
import com.calvevia.sdk.log.Logger;
import com.galravex.statistics.constant.StatisManager;

/**
 * The game's start after the splash: the agreement first, then the SDK.
 */
public class FirstActivity extends FirstActivityBase {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        CheckEnterGame();
    }

    @Override
    public void jumpMain() {
        // The SDK's result is only written to the debug log; nothing else acts on it here.
        ChannelSdk.getInstance().init(this, (code, msg, data) ->
                Logger.debug().i("sdk result " + code + " " + msg + " " + data));
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Paired with onBackstage in onPause, so the statistics manager hears of each switch
        // between front and back.
        StatisManager.INSTANCE.onReception();
    }

    @Override
    protected void onPause() {
        super.onPause();
        StatisManager.INSTANCE.onBackstage();
    }
}
