/*
 * Has the same success-or-failure shape as ApiCallback, but the reply stays as unparsed text.
 */
package com.midevio.sdk.domain;

/**
 * Raw text reply of an absolute GET (ApiClient.requestAsync).
 */
public interface ApiStringCallback {

    public void OnSuccess(String result);
    public void OnFailed(Exception e);
}
