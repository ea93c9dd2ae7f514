// Adapter: Glide's RequestManager, the unnamed return type of r0.c_2.t/u.
package r0;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;

public class RequestManager {
    private final com.bumptech.glide.RequestManager manager;

    RequestManager(com.bumptech.glide.RequestManager manager) {
        this.manager = manager;
    }

    /** load(String). */
    public RequestBuilder<Drawable> g(String url) {
        return new RequestBuilder<>(manager.load(url));
    }

    /** asBitmap(). */
    public RequestBuilder<Bitmap> b() {
        return new RequestBuilder<>(manager.asBitmap());
    }
}
