/*
 * Callers set T to the parsed reply type, as MyCouponWindow does with CouponMyListResult.
 */
package com.midevio.sdk.domain;

/**
 * Result of an ApiClient call, delivered on the UI thread.
 */
public interface ApiCallback<T> {

    public void OnSuccess(T result);
    public void OnFailed(Exception e);
}
