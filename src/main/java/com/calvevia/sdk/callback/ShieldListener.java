/*
 * Receives the content field of ShieldManager's server answer, or the failure message.
 */
package com.calvevia.sdk.callback;

public interface ShieldListener {

    void onSuccess(String result);

    void onFail(String msg);
}
