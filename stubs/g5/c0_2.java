// Adapter: okhttp3.RequestBody (g5.c0_2), handing on to OkHttp 4.12.0.
package g5;

import okhttp3.RequestBody;

public class c0_2 {
    final RequestBody body;

    c0_2(RequestBody body) {
        this.body = body;
    }

    /** RequestBody.create(byte[], MediaType). */
    public static c0_2 c(byte[] content, y_2 contentType) {
        return new c0_2(RequestBody.create(content, contentType == null ? null : contentType.mediaType));
    }
}
