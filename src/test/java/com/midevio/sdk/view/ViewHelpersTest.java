/*
 * Runs three views and helpers in isolation on the inherited test activity game. DemoAnimBgView
 * must stop requesting redraws once it is detached, CustomDrawerLayout must open its start drawer
 * from an edge drag even when the content under the finger is clickable, and
 * SdkUtils.loadImageFromUrl must not crash its threads when the URL answers with a body that is
 * not an image.
 */
package com.midevio.sdk.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.drawerlayout.widget.DrawerLayout;

import com.midevio.sdk.SdkTestCase;
import com.midevio.sdk.ui.CustomDrawerLayout;
import com.midevio.sdk.util.SdkUtils;

import org.junit.Test;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowChoreographer;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/** Views and view helpers that no screen of the SDK shows today. */
public class ViewHelpersTest extends SdkTestCase {

    @Test
    public void animatedBackgroundStaysStillOnceDetached() {
        ShadowChoreographer.setPaused(true); // frames only as the clock moves, so idleFor ends
        DemoAnimBgView background = new DemoAnimBgView(game);
        game.setContentView(background);
        // One simulated second of frames is enough for the animation to invalidate the view at
        // least once.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertTrue(shadowOf(background).wasInvalidated());

        // the first group is running; the other two are still due at 5 and 10 s
        game.setContentView(new View(game));
        // Clearing the flag first means any invalidate seen later comes from the detached view; 20
        // s of clock covers the starts due at 5 and 10 s.
        shadowOf(background).clearWasInvalidated();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(20));
        assertFalse(shadowOf(background).wasInvalidated());
    }

    @Test
    public void drawerInflatesAndOpensByAnEdgeDragOverClickableContent() throws Exception {
        // Built through LayoutInflater's reflective constructor path with no attributes, the way
        // inflation from a layout would build it.
        CustomDrawerLayout drawers = (CustomDrawerLayout) LayoutInflater.from(game).createView(game, CustomDrawerLayout.class.getName(), null, null);
        View content = new FrameLayout(game);
        content.setClickable(true);
        drawers.addView(content, new DrawerLayout.LayoutParams(-1, -1));
        // Content is added before the 200-pixel START drawer, since DrawerLayout treats its first
        // child as the main content.
        drawers.addView(new FrameLayout(game), new DrawerLayout.LayoutParams(200, -1, Gravity.START));
        game.setContentView(drawers);
        shadowOf(Looper.getMainLooper()).idle();

        // The down at x=1 lands on the left edge over clickable content; the moves to x=100 and
        // x=150 then have to drag the drawer out.
        drawers.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 1, 100, 0));
        drawers.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_MOVE, 100, 100, 0));
        drawers.dispatchTouchEvent(MotionEvent.obtain(0, 20, MotionEvent.ACTION_MOVE, 150, 100, 0));
        assertTrue(drawers.isDrawerVisible(Gravity.START));
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void roundImagesOfABodyThatIsNoImageLeaveTheViewAlone() throws Exception {
        // Threads created without their own group join their creator's group, so uncaught
        // exceptions from loader threads started by caller are collected here.
        List<Throwable> crashes = new ArrayList<>();
        ThreadGroup loads = new ThreadGroup("loads") {
            @Override
            public void uncaughtException(Thread t, Throwable e) {
                crashes.add(e);
            }
        };
        ImageView image = new ImageView(game);
        Thread caller = new Thread(loads, () -> {
            // /page/news answers with a page instead of an image; the loader is called once with 1
            // and once with 2 as last argument.
            SdkUtils.loadImageFromUrl(server.url() + "/page/news", image, 1);
            SdkUtils.loadImageFromUrl(server.url() + "/page/news", image, 2);
        });
        caller.start();
        caller.join();
        // Waiting until the group has no live threads means any crash has been recorded before the
        // check.
        await(() -> loads.activeCount() == 0);
        assertEquals("[]", crashes.toString());
    }
}
