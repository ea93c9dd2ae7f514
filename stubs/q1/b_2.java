// Adapter: Glide's Transition (q1.b_2), handed to p1.f_2.onResourceReady.
package q1;

import com.bumptech.glide.request.transition.Transition;

public class b_2<R> {
    public final Transition<? super R> transition;

    public b_2(Transition<? super R> transition) {
        this.transition = transition;
    }
}
