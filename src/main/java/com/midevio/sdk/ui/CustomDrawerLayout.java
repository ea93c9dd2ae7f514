/*
 * A DrawerLayout that, while the start drawer is open, does not intercept a touch-down landing on
 * the content view, so that touch goes to the content's children instead. findChildAt finds the
 * top-most child under the touch and isContentView tells the content apart from drawers by its
 * gravity. All other events use DrawerLayout's own interception.
 */
package com.midevio.sdk.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;

import androidx.drawerlayout.widget.DrawerLayout;

public class CustomDrawerLayout extends DrawerLayout {

    public View findChildAt(int x, int y) {
        // Walks from the last child to the first, so the child drawn on top wins where children
        // overlap. Right and bottom edges are excluded, and null means no child was hit.
        for (int i = getChildCount() - 1; i >= 0; i--) {
            View child = getChildAt(i);
            if (x >= child.getLeft() && x < child.getRight() &&
                    y >= child.getTop() && y < child.getBottom()) {
                return child;
            }
        }
        return null;
    }

    public boolean isContentView(View view) {
        final DrawerLayout.LayoutParams lp = (DrawerLayout.LayoutParams) view.getLayoutParams();
        // The content child is the one whose DrawerLayout.LayoutParams gravity is NO_GRAVITY; the
        // cast fails for any other params type.
        return lp.gravity == Gravity.NO_GRAVITY;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        final int action = ev.getAction();
        switch (action) {
            case MotionEvent.ACTION_DOWN:
                View view = findChildAt((int) ev.getX(),
                        (int) ev.getY());
                // Only ACTION_DOWN is checked, and returning false only declines this event; later
                // events of the same gesture go through super.
                if (view != null && isContentView(view) && isDrawerOpen(Gravity.START)) {
                    return false;
                }
                break;
        }
        return super.onInterceptTouchEvent(ev);
    }

    public CustomDrawerLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
