/*
 * Works at a lower level than ApiCallback: success hands over the raw body stream for the receiver
 * to read.
 */
package com.midevio.sdk.domain;

import java.io.InputStream;

/**
 * Transport-level result of an ApiClient request: the reply body, or the last failure.
 */
public interface PostFormProxy {

    public void PostSuccess(InputStream responseStream);
    public void PostFailed(Exception e);
}
