// Adapter: Glide's RequestBuilder, the unnamed type of the chain after r0.c_2.t/u.
package r0;

import android.widget.ImageView;
import o1.e_2;
import p1.f_2;

public class RequestBuilder<T> {
    private com.bumptech.glide.RequestBuilder<T> builder;

    RequestBuilder(com.bumptech.glide.RequestBuilder<T> builder) {
        this.builder = builder;
    }

    /** load(String). */
    public RequestBuilder<T> o(String url) {
        builder = builder.load(url);
        return this;
    }

    /** apply(RequestOptions). */
    public RequestBuilder<T> a(e_2 options) {
        builder = builder.apply(options.options);
        return this;
    }

    /** into(ImageView). */
    public void l(ImageView view) {
        builder.into(view);
    }

    /** into(Target). */
    public void i(f_2<T> target) {
        builder.into(target);
    }
}
