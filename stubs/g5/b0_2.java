// Adapter: okhttp3.Request (g5.b0_2) and its Builder (b0_2.a_2), handing on to OkHttp 4.12.0.
package g5;

import okhttp3.Request;

public class b0_2 {
    final Request request;

    b0_2(Request request) {
        this.request = request;
    }

    public static class a_2 {
        private final Request.Builder builder = new Request.Builder();

        /** url(String). */
        public a_2 i(String url) {
            builder.url(url);
            return this;
        }

        /** addHeader(String, String). */
        public a_2 c(String name, String value) {
            builder.addHeader(name, value);
            return this;
        }

        /** get(). */
        public a_2 b() {
            builder.get();
            return this;
        }

        /** post(RequestBody). */
        public a_2 f(c0_2 body) {
            builder.post(body.body);
            return this;
        }

        /** build(). */
        public b0_2 a() {
            return new b0_2(builder.build());
        }
    }
}
