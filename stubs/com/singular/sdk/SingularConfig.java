// Stands in for Singular's com.singular.sdk.SingularConfig: API key, secret and two builder
// options (b() and a(), two of the real config's no-argument with...() options, which two can't be
// told). Singular's library is not available here.
package com.singular.sdk;

public class SingularConfig {
    public final String apiKey;
    final String secret;

    public SingularConfig(String apiKey, String secret) {
        this.apiKey = apiKey;
        this.secret = secret;
    }

    /** A builder option of the real config; nothing to set in the stand-in. */
    public SingularConfig b() {
        return this;
    }

    /** A builder option of the real config; nothing to set in the stand-in. */
    public SingularConfig a() {
        return this;
    }
}
