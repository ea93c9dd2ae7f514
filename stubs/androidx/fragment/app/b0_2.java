// Adapter: androidx FragmentPagerAdapter (androidx.fragment.app.b0_2), constructed (FragmentManager, behavior).
package androidx.fragment.app;

public abstract class b0_2 extends FragmentPagerAdapter {
    public b0_2(FragmentManager fm, int behavior) {
        super(fm, behavior);
    }
}
