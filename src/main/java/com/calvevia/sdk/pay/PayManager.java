/*
 * Tracks whether a payment is in progress and creates the order through the channel manager.
 * onCreaterOrder raises the paying flag, then passes an order URL built from the server setting,
 * together with the pay map, to ChannelSdkManager.onChannelPayReturn. In this class only a failed
 * order lowers the flag and reports code 4, pay failure, to the game.
 */
package com.calvevia.sdk.pay;

import com.calvevia.sdk.callback.OrederReturnCallBack;
import com.calvevia.sdk.config.Configurationer;
import com.calvevia.sdk.log.Logger;
import com.calvevia.sdk.manager.ChannelSdkManager;

import java.util.HashMap;
import java.util.Map;

/**
 * Creates the order on the server while the channel bills it.
 */
public class PayManager {

    private static final PayManager sPayManager = new PayManager();

    /**
     * volatile, so a write made on one thread is seen by reads on other threads.
     */
    private volatile boolean paying;

    public static PayManager getInstance() {
        return sPayManager;
    }

    public boolean isPaying() {
        return paying;
    }

    public void setPaying(boolean paying) {
        this.paying = paying;
    }

    public void onCreaterOrder(Map paymap) {
        setPaying(true);
        ChannelSdkManager.getInstance().onChannelPayReturn(Configurationer.getInstance().get("server") + "order",
                paymap, new OrederReturnCallBack() {
                    @Override
                    public void onSuccess(int code, String msg, String data) {
                        // A created order is only logged, and the paying flag stays raised here.
                        Logger.dev().i("order created " + data);
                    }

                    @Override
                    public void onFail(int code, String msg) {
                        setPaying(false);
                        ChannelSdkManager.getInstance().onResult(4, msg, new HashMap<>());
                    }
                });
    }
}
