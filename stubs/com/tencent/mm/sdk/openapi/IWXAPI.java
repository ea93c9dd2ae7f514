// Stand-in for the WeChat SDK's IWXAPI: handleIntent hands WeChat's answer in an intent to the handler (see WXAPIFactory).
package com.tencent.mm.sdk.openapi;

import android.content.Intent;

/**
 * Lacks the real sendReq and registerApp.
 */
public interface IWXAPI {
    /** False when the intent carries no WeChat answer. */
    boolean handleIntent(Intent intent, IWXAPIEventHandler handler);
}
