// Adapter: okhttp3.Response (g5.d0_2, closeable), handing on to OkHttp 4.12.0.
package g5;

import java.io.Closeable;
import okhttp3.Response;
import okhttp3.ResponseBody;

public class d0_2 implements Closeable {
    private final Response response;

    d0_2(Response response) {
        this.response = response;
    }

    /** code(). */
    public int q() {
        return response.code();
    }

    /** body(). */
    public e0_2 b() {
        ResponseBody body = response.body();
        return body == null ? null : new e0_2(body);
    }

    @Override
    public void close() {
        response.close();
    }
}
