// Adapter: Glide's RequestOptions (o1.e_2), handing on to com.bumptech.glide.request.RequestOptions.
package o1;

import com.bumptech.glide.request.RequestOptions;
import x0.i_2;

public class e_2 {
    public RequestOptions options = new RequestOptions();

    /** placeholder(int); Glide also shows it when the load fails. */
    public e_2 k(int resourceId) {
        options = options.placeholder(resourceId);
        return this;
    }

    /** diskCacheStrategy(DiskCacheStrategy). */
    public e_2 h(i_2 strategy) {
        options = options.diskCacheStrategy(strategy.strategy);
        return this;
    }

    /** dontAnimate(). */
    public e_2 d() {
        options = options.dontAnimate();
        return this;
    }
}
