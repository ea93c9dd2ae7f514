/*
 * Two outcomes with no arguments, so the error side gives no reason.
 */
package com.midevio.sdk.domain;

/**
 * Result of BaseGameSDKManager.recycle.
 */
public interface OnRecycleListener {

    public void recycleSuccess();
    public void recycleError();
}
