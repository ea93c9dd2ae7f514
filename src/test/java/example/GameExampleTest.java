/*
 * Runs GameActivity end to end under Robolectric against three local HTTP servers. The test points
 * the manifest meta-data and GameActivity's static addresses at those servers before building the
 * activity. It then drives the login activity that the game launched. It waits until three things
 * have all arrived: a role report, an analytics post containing "login", and a platform event
 * record. Only then does it check that the float view is attached and that clicking it opens the
 * home window.
 */
package example;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Bundle;
import android.os.Looper;

import com.midevio.sdk.SdkTestCase;
import com.midevio.sdk.floatwindow.FloatView;
import com.midevio.sdk.sideview.HomePageWindow;
import com.midevio.sdk.ui.LoginActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.function.BooleanSupplier;

import standin.AnalyticsServer;
import standin.MidevioServer;
import standin.PlatformServer;

/** Runs the README's example against the stand-ins: a player logs in on the SDK's screen and opens the float ball's home window. */
@RunWith(RobolectricTestRunner.class)
public class GameExampleTest {
    private final MidevioServer midevio = new MidevioServer();
    private final PlatformServer platform = new PlatformServer();
    private final AnalyticsServer analytics = new AnalyticsServer();

    /**
     * Stops all three servers after every test so later tests can start their own.
     */
    @After
    public void stop() {
        midevio.stop();
        platform.stop();
        analytics.stop();
    }

    @Test
    public void gameEmbedsTheThreeSdks() throws Exception {
        midevio.start();
        platform.start();
        analytics.start();
        midevio.addAccount("player1", "secret1");
        // Called before any SDK object is built, so the SDK's state at the start of this test
        // comes from this test's setup alone.
        SdkTestCase.forgetSdkState();
        // The game's manifest meta-data, here pointing at the stand-ins.
        Bundle metaData = SdkTestCase.pointAt(midevio);
        metaData.putString("SDK_CONFIG_URL", platform.url() + "/config");
        metaData.putString("EVENT_RECORD_DOMAIN_URL", platform.url());
        // These must be assigned before buildActivity, because onCreate reads them.
        GameActivity.trackerUrl = analytics.url() + "/api/trace/request";
        GameActivity.platformDomain = platform.url();

        GameActivity game = Robolectric.buildActivity(GameActivity.class).setup().get();
        // The game does not show the login screen itself. It starts an intent, which is taken from
        // the shadow and used to build LoginActivity.
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class, shadowOf(game).getNextStartedActivity()).setup().get();
        SdkTestCase.typeLogin(login, "player1", "secret1");

        // All three posts travel on separate background requests, so the test waits until every
        // one has arrived rather than for any single one.
        await(() -> !midevio.roles().isEmpty() && analytics.received().stream().anyMatch(b -> b.contains("\"login\""))
                && !platform.hits("/cps/track").isEmpty());
        assertEquals("role-1", midevio.roles().get(0).optString("c"));
        assertTrue(FloatView.floatLayout.isAttachedToWindow());
        // FloatView.instance and HomePageWindow.instance are static, so the click's effect is
        // visible through the static field.
        FloatView.instance.floatView.performClick();
        assertNotNull(HomePageWindow.instance);
        assertTrue(analytics.received().stream().anyMatch(b -> b.contains("appStart")));
    }

    /**
     * Polls every 20 ms for up to 20 s, idling the main looper each round so callbacks posted to
     * the UI thread run. The final assertion fails with "timed out" if the condition never became
     * true.
     */
    private static void await(BooleanSupplier condition) throws InterruptedException {
        for (long end = System.currentTimeMillis() + 20000; !condition.getAsBoolean() && System.currentTimeMillis() < end; Thread.sleep(20)) {
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue("timed out", condition.getAsBoolean());
    }
}
