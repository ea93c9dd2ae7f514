// Adapter: okhttp3.FormBody (g5.t_2, a g5.c0_2 request body) and its Builder (t_2.a_2), handing on to OkHttp 4.12.0.
package g5;

import okhttp3.FormBody;

public class t_2 extends c0_2 {
    t_2(FormBody body) {
        super(body);
    }

    public static class a_2 {
        private final FormBody.Builder builder = new FormBody.Builder();

        /** add(String, String). */
        public a_2 a(String name, String value) {
            builder.add(name, value);
            return this;
        }

        /** build(). */
        public t_2 b() {
            return new t_2(builder.build());
        }
    }
}
