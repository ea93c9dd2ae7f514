// Stands in for Singular's com.singular.sdk.SingularConfig (obfuscated d4.b_2): API key, secret and
// two builder options. Singular's library is not available here.
package d4;

public class b_2 {
    public final String a;
    final String secret;

    public b_2(String apiKey, String secret) {
        this.a = apiKey;
        this.secret = secret;
    }

    /** A builder option of the real config; nothing to set in the stand-in. */
    public b_2 b() {
        return this;
    }

    /** A builder option of the real config; nothing to set in the stand-in. */
    public b_2 a() {
        return this;
    }
}
