// Adapter: Glide's SimpleTarget (p1.f_2), handing on to com.bumptech.glide.request.target.SimpleTarget.
package p1;

import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import q1.b_2;

public abstract class f_2<T> extends SimpleTarget<T> {
    public abstract void onResourceReady(T resource, b_2<? super T> transition);

    @Override
    public final void onResourceReady(T resource, Transition<? super T> transition) {
        onResourceReady(resource, new b_2<T>(transition));
    }
}
