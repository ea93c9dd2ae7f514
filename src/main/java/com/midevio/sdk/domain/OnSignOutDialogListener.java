/*
 * Declares two no-argument callbacks, onDialogClose and onAppWillExit, for a sign-out dialog.
 */
package com.midevio.sdk.domain;

public interface OnSignOutDialogListener {

    public void onDialogClose();
    public void onAppWillExit();
}
