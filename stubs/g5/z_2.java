// Adapter: okhttp3.OkHttpClient (g5.z_2) and its Builder (z_2.a_2), handing on to OkHttp 4.12.0.
package g5;

import java.util.concurrent.TimeUnit;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.X509TrustManager;
import okhttp3.OkHttpClient;

public class z_2 {
    final OkHttpClient client;

    z_2(OkHttpClient client) {
        this.client = client;
    }

    /** newCall(Request). */
    public Call u(b0_2 request) {
        return new Call(client.newCall(request.request));
    }

    public static class a_2 {
        private final OkHttpClient.Builder builder = new OkHttpClient.Builder();

        /** connectTimeout. */
        public a_2 b(long timeout, TimeUnit unit) {
            builder.connectTimeout(timeout, unit);
            return this;
        }

        /** readTimeout. */
        public a_2 H(long timeout, TimeUnit unit) {
            builder.readTimeout(timeout, unit);
            return this;
        }

        /** writeTimeout. */
        public a_2 K(long timeout, TimeUnit unit) {
            builder.writeTimeout(timeout, unit);
            return this;
        }

        /** retryOnConnectionFailure. */
        public a_2 I(boolean retry) {
            builder.retryOnConnectionFailure(retry);
            return this;
        }

        /** sslSocketFactory(SSLSocketFactory, X509TrustManager). */
        public a_2 J(SSLSocketFactory factory, X509TrustManager trustManager) {
            builder.sslSocketFactory(factory, trustManager);
            return this;
        }

        /** build(). */
        public z_2 a() {
            return new z_2(builder.build());
        }
    }
}
