/*
 * Checks that ScrollRunner moves an ICarrier frame by frame from a start point by a distance:
 * Carrier records each current x passed to onMove and sums the per-frame deltas, and the test runs
 * the main looper past the run's end, then checks it finished, moved forward only and landed
 * exactly on the end point.
 */
package games.h365.sdk.floatballwidget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;

import games.h365.sdk.floatballwidget.runner.ICarrier;
import games.h365.sdk.floatballwidget.runner.ScrollRunner;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ScrollRunnerTest {
    /**
     * Carrier is a View so that it can be set as the activity's content before the runner starts.
     */
    static class Carrier extends View implements ICarrier {
        final List<Integer> xs = new ArrayList<>();
        int sumDx;
        boolean done;

        Carrier(Activity activity) {
            super(activity);
        }

        @Override
        public void onMove(int x, int y, int curX, int curY) {
            xs.add(curX);
            // Summing the per-frame x deltas shows whether they add up to the whole distance with
            // no rounding loss.
            sumDx += x;
        }

        @Override
        public void onDone() {
            done = true;
        }
    }

    @Test
    public void movesFrameByFrameToTheEndPosition() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        Carrier carrier = new Carrier(activity);
        activity.setContentView(carrier);
        ScrollRunner runner = new ScrollRunner(carrier);
        // From x 10 by 90 along x, so the last current x must be 100 and the deltas must total 90;
        // the 400 ms idle below outlasts the 250 given last.
        runner.start(10, 0, 90, 0, 250);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(400));
        assertTrue(carrier.done);
        // Several frames, each one further on, ending exactly at start + dx.
        assertTrue(carrier.xs.size() > 2);
        // Checked as non-decreasing, so two frames at the same x still pass.
        for (int i = 1; i < carrier.xs.size(); i++) {
            assertTrue(carrier.xs.get(i) >= carrier.xs.get(i - 1));
        }
        assertEquals(100, (int) carrier.xs.get(carrier.xs.size() - 1));
        assertEquals(90, carrier.sumDx);
    }
}
