// Adapter: okhttp3.Call, the unnamed return type of g5.z_2.u(request); b() = execute().
package g5;

import java.io.IOException;

public class Call {
    private final okhttp3.Call call;

    Call(okhttp3.Call call) {
        this.call = call;
    }

    /** execute(). */
    public d0_2 b() throws IOException {
        return new d0_2(call.execute());
    }
}
