// Adapter: Glide (r0.c_2): t(Activity) / u(Context) = Glide.with(...), handing on to com.bumptech.glide.Glide.
package r0;

import android.app.Activity;
import android.content.Context;
import com.bumptech.glide.Glide;

public class c_2 {
    /** with(Activity). */
    public static RequestManager t(Activity activity) {
        return new RequestManager(Glide.with(activity));
    }

    /** with(Context). */
    public static RequestManager u(Context context) {
        return new RequestManager(Glide.with(context));
    }
}
