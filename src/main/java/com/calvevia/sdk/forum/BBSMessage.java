/*
 * Callback for ForumManager.getBBSNum: the num field on success, or the failure message.
 */
package com.calvevia.sdk.forum;

public interface BBSMessage {

    void onSuccess(int num);

    void onFail(String msg);
}
