/*
 * Tests PlatformSDK as a whole: starting it downloads the config, shows the float ball, and
 * applies the config's switches to analytics. The float menu items then open pages taken from that
 * config. The start helper serves a config, builds the SDK in production, and waits until the
 * config has been applied on the UI thread. Singular's recorded events live in a static list, so
 * they are cleared before each test.
 */
package games.h365.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import games.h365.sdk.floatballwidget.FloatMenuTest;
import games.h365.sdk.floatballwidget.floatball.FloatBall;
import games.h365.sdk.floatballwidget.menu.FloatMenu;
import games.h365.sdk.util.WebViewController;

import java.util.Locale;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import standin.PlatformServer;

/**
 * Every test points the config and event-record meta-data at its own local server.
 */
@RunWith(RobolectricTestRunner.class)
public class PlatformSDKTest {
    private final PlatformServer server = new PlatformServer();
    private Activity activity;

    @Before
    public void setUp() throws Exception {
        server.start();
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        TestRun.putMetaData("SDK_CONFIG_URL", server.url() + "/config");
        TestRun.putMetaData("EVENT_RECORD_DOMAIN_URL", server.url());
        // Clears the static event list, so a test that checks for no events sees only its own.
        com.singular.sdk.Singular.events.clear();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /** Starts the SDK in production and waits until the downloaded config has been handed over. */
    private PlatformSDK start(String config) throws InterruptedException {
        server.config = "{\"configUrl\":\"" + server.url() + "/config\"," + config.substring(1);
        PlatformSDK sdk = new PlatformSDK(activity, new PlatformConfig("Demo", "m1", "s1", "c1", false),
                new PlatformEnvironment(false, server.url(), server.url(), server.url()));
        // The config's own address is cached just before the switches are posted to the UI thread.
        TestRun.waitFor(() -> activity.getSharedPreferences("DemoSDKSettings", Context.MODE_PRIVATE).contains("DemoSDKSettings_config_url"));
        // The switches are posted only after the address is cached, so this pause gives the post
        // time to be queued before the looper is idled.
        Thread.sleep(100);
        FloatMenuTest.idle();
        return sdk;
    }

    private FloatBall ball() {
        return FloatMenuTest.findWindow(activity, FloatBall.class);
    }

    @Test
    public void startAppliesTheConfigAndShowsTheBall() throws Exception {
        PlatformSDK sdk = start("{\"singularOn\":false,\"matomoOn\":false}");
        // The ball window exists only after start has applied the config on the UI thread.
        assertTrue(ball().isAttachedToWindow());

        // Singular is switched off by the config; the platform's own event record stays on.
        sdk.getDataAnalystManager().loginEvent();
        TestRun.waitFor(() -> !server.hits("/cps/track").isEmpty());
        assertTrue(server.hits("/cps/track").get(0).body.contains("gameLogin"));
        assertTrue(com.singular.sdk.Singular.events.isEmpty());
    }

    @Test
    public void menuItemsOpenTheirPages() throws Exception {
        // The default locale is process-wide. It is restored in finally so later tests keep their
        // own.
        Locale before = Locale.getDefault();
        // Locale.TAIWAN yields the code zh-TW, which matches the key in faqPageUrls.
        Locale.setDefault(Locale.TAIWAN);
        try {
            // The test supplies only the top-up and FAQ pages. The contact item below therefore
            // uses the default support address.
            start("{\"topUpPageUrl\":\"" + server.url() + "/page/top-up\",\"faqPageUrls\":{\"zh-TW\":\"" + server.url() + "/page/faq-tw\"}}");
            FloatMenu menu = FloatMenuTest.openMenu(activity, ball());

            menu.findViewById(R.id.h_coins_item).performClick();
            Intent intent = shadowOf(activity).getNextStartedActivity();
            assertEquals(WebViewController.class.getName(), intent.getComponent().getClassName());
            assertEquals(Uri.parse(server.url() + "/page/top-up"), intent.getParcelableExtra("games.platform.sdk.util.WebViewController.EXTRA_URI"));

            // The FAQ page is the one for the device's language.
            FloatMenuTest.idle();
            menu = FloatMenuTest.openMenu(activity, ball());
            menu.findViewById(R.id.faq_item).performClick();
            intent = shadowOf(activity).getNextStartedActivity();
            assertEquals(Uri.parse(server.url() + "/page/faq-tw"), intent.getParcelableExtra("games.platform.sdk.util.WebViewController.EXTRA_URI"));

            // Contact writes to the support address in the device's mail app.
            FloatMenuTest.idle();
            menu = FloatMenuTest.openMenu(activity, ball());
            menu.findViewById(R.id.cs_item).performClick();
            intent = shadowOf(activity).getNextStartedActivity();
            assertEquals(Intent.ACTION_VIEW, intent.getAction());
            assertEquals(Uri.parse("mailto:support@h365.example"), intent.getData());
        } finally {
            Locale.setDefault(before);
        }
    }
}
