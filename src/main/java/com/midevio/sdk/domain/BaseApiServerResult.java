/*
 * Wraps the server list array as given. The constructor and the getter pass the same array
 * reference, so a change made through one is seen through the other.
 */
package com.midevio.sdk.domain;

/**
 * Reply {"apiserver":["http://host",...]} of the server-list call: the API base URLs in order.
 */
public class BaseApiServerResult {

    private String[] apiserver;

    public BaseApiServerResult(String[] apiserver) {
        this.apiserver = apiserver;
    }

    public String[] getApiserver() {
        return apiserver;
    }
}
