/*
 * onDenied receives the names of the refused permissions, for example android.permission.CAMERA.
 */
package com.midevio.sdk.domain;

import java.util.List;

/**
 * Result of BaseActivity.requestRunPermission.
 */
public interface PermissionListener {

    public void onGranted();
    public void onDenied(List<String> deniedPermissions);
}
