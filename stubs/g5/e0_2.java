// Adapter: okhttp3.ResponseBody (g5.e0_2), handing on to OkHttp 4.12.0.
package g5;

import java.io.IOException;
import okhttp3.ResponseBody;

public class e0_2 {
    private final ResponseBody body;

    e0_2(ResponseBody body) {
        this.body = body;
    }

    /** bytes(). */
    public byte[] b() throws IOException {
        return body.bytes();
    }

    /** string(). */
    public String u() throws IOException {
        return body.string();
    }
}
