/*
 * Callback for order creation through ChannelSdkManager.onChannelPayReturn: success data or a
 * failure code.
 */
package com.calvevia.sdk.callback;

public interface OrederReturnCallBack {

    void onSuccess(int code, String msg, String data);

    void onFail(int code, String msg);
}
