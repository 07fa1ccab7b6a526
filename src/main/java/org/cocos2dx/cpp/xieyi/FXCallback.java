package org.cocos2dx.cpp.xieyi;

/**
 * The agreement dialog's answer: true for its ok button, false for cancel.
 */
public interface FXCallback {

    void onResult(boolean isagree);
}
