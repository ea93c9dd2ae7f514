/*
 * Three outcome hooks: start, finished, and error with a message.
 */
package com.midevio.sdk.domain;

/**
 * Progress of BaseGameSDKManager.showNewsEvent.
 */
public interface OnShowNewsListener {

    public void showNewsStart();
    public void showNewsFinished();
    public void showNewsError(String msg);
}
