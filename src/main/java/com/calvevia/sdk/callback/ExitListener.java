/*
 * Single-method callback that a channel plugin's onExit call receives.
 */
package com.calvevia.sdk.callback;

public interface ExitListener {

    void onConfirm();
}
