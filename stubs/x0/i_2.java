// Adapter: Glide's DiskCacheStrategy (x0.i_2); a = DiskCacheStrategy.ALL.
package x0;

import com.bumptech.glide.load.engine.DiskCacheStrategy;

public class i_2 {
    public static final i_2 a = new i_2(DiskCacheStrategy.ALL);

    public final DiskCacheStrategy strategy;

    private i_2(DiskCacheStrategy strategy) {
        this.strategy = strategy;
    }
}
