/*
 * Success carries no data; failure explains itself through a message string.
 */
package com.midevio.sdk.domain;

/**
 * Result of BaseGameSDKManager.setRoleDate.
 */
public interface OnSetRoleListener {

    public void setRoleSuccess();
    public void setRoleError(String msg);
}
