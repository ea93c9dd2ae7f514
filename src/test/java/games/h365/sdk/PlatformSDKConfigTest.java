/*
 * Tests how PlatformSDKConfig fetches and applies its remote JSON config in production and
 * sandbox. Each test serves a config body from a local server, asks for an update, and checks the
 * values the callback and getters return. It also checks the "DemoSDKSettings" preferences, where
 * the config's own address is cached. Each test builds its own PlatformSDKConfig and points the
 * SDK_CONFIG_URL meta-data at the server before doing so.
 */
package games.h365.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;

import java.util.Optional;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import standin.PlatformServer;

/**
 * Shared config: "Demo" is the name the preference file and key prefix below are built from.
 */
@RunWith(RobolectricTestRunner.class)
public class PlatformSDKConfigTest {
    private final PlatformServer server = new PlatformServer();
    private final PlatformConfig platform = new PlatformConfig("Demo", "m1", "s1", "google", false);
    private Activity activity;

    @Before
    public void setUp() throws Exception {
        server.start();
        TestRun.putMetaData("SDK_CONFIG_URL", server.url() + "/config");
        activity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /**
     * LinkedBlockingQueue rejects null, so each callback value is wrapped in an Optional. This way
     * a null answer still wakes the wait and comes back as null.
     */
    private String update(PlatformSDKConfig config) throws InterruptedException {
        BlockingQueue<Optional<String>> got = new LinkedBlockingQueue<>();
        config.UpdateSDKConfig(json -> got.add(Optional.ofNullable(json)));
        return TestRun.await(got).orElse(null);
    }

    /**
     * The file name matches the "Demo" prefix of the PlatformConfig in use.
     */
    private SharedPreferences settings() {
        return activity.getSharedPreferences("DemoSDKSettings", Context.MODE_PRIVATE);
    }

    @Test
    public void productionDownloadsTheConfigAndKeepsItsAddress() throws Exception {
        // The answer carries its own configUrl. That value is what ends up cached in the
        // preferences.
        server.config = "{\"configUrl\":\"" + server.url() + "/config?v=2\",\"topUpPageUrl\":\"" + server.url() + "/page/top-up\"}";
        PlatformSDKConfig config = new PlatformSDKConfig(platform, PlatformSDKConfig.PRODUCTION_ENVIRONMENT, activity, activity);

        assertEquals(server.config, update(config));
        assertEquals(server.url() + "/page/top-up", config.topUpPageUrl());
        // No redeem page is in the answer, so the production default is returned.
        assertEquals("https://www.h365.example/redeem-code", config.redeemCodePageUrl());
        assertEquals(server.url() + "/config?v=2", settings().getString("DemoSDKSettings_config_url", ""));
    }

    @Test
    public void sandboxAnswersAtOnceWithNull() {
        PlatformSDKConfig config = new PlatformSDKConfig(platform, PlatformSDKConfig.SANDBOX_ENVIRONMENT, activity, activity);
        // Starts at "none" so that a callback that never ran can be told apart from one that
        // passed null.
        String[] got = {"none"};
        config.UpdateSDKConfig(json -> got[0] = json);

        assertNull(got[0]);
        assertTrue(server.hits("/config").isEmpty());
        assertEquals("https://sandbox.h365.example/top-up", config.topUpPageUrl());
    }

    @Test
    public void deadSavedAddressFallsThroughAndTheConfigIsApplied() throws Exception {
        // A cached address that the server does not serve. The config is still fetched, through
        // the default address.
        settings().edit().putString("DemoSDKSettings_config_url", server.url() + "/gone").commit();
        server.config = "{\"adsPageUrl\":\"" + server.url() + "/page/ads\",\"contactUsEmail\":\"help@local\","
                + "\"languages\":{\"zh-HK\":\"zh-HK\",\"ja\":\"ja-JP\"},"
                + "\"faqPageUrls\":{\"ja-JP\":\"" + server.url() + "/page/faq-ja\"},"
                + "\"noticePageUrls\":{\"ja-JP\":\"" + server.url() + "/page/notice-ja\"}}";
        PlatformSDKConfig config = new PlatformSDKConfig(platform, PlatformSDKConfig.PRODUCTION_ENVIRONMENT, activity, activity);

        assertEquals(server.config, update(config));
        // The cached address is tried once and the default once: two requests in all.
        assertEquals(1, server.hits("/gone").size());
        assertEquals(1, server.hits("/config").size());
        // no configUrl in the answer: the saved address is left as it was
        assertEquals(server.url() + "/gone", settings().getString("DemoSDKSettings_config_url", ""));

        // isAdsOn is still false here, even though the answer supplies adsPageUrl.
        assertFalse(config.isAdsOn());
        assertEquals(server.url() + "/page/ads", config.adsPageUrl());
        assertEquals("help@local", config.contactUsEmail());
        assertEquals("https://www.h365.example/top-up", config.topUpPageUrl());
        // Language lookup as shown: ("zh","HK") maps through the answer's languages to zh-HK.
        // ("zh","SG") gives zh-CN, although SG is not listed. An unlisted "ko" falls back to
        // en-US.
        assertEquals("zh-HK", config.getSupportLanguageCode("zh", "HK"));
        assertEquals("zh-CN", config.getSupportLanguageCode("zh", "SG"));
        assertEquals("ja-JP", config.getSupportLanguageCode("ja"));
        assertEquals("en-US", config.getSupportLanguageCode("ko"));
        assertEquals(server.url() + "/page/faq-ja", config.faqPageUrl("ja-JP"));
        // en-US has no entry in faqPageUrls, so the default FAQ page is used.
        assertEquals("https://www.h365.example/faq", config.faqPageUrl("en-US"));
        assertEquals(server.url() + "/page/notice-ja", config.noticePageUrl("ja-JP"));
    }

    @Test
    public void deadSavedAddressAfterEveryDefaultDiedAnswersNull() throws Exception {
        // A null body makes every fetch fail, so update yields null.
        server.config = null;
        PlatformSDKConfig config = new PlatformSDKConfig(platform, PlatformSDKConfig.PRODUCTION_ENVIRONMENT, activity, activity);
        assertNull(update(config));

        settings().edit().putString("DemoSDKSettings_config_url", server.url() + "/gone").commit();
        // The cached dead address is tried exactly once and is not retried, and the callback still
        // gets null.
        assertNull(update(config));
        assertEquals(1, server.hits("/gone").size());
    }

    @Test
    public void trackerSwitchesAndExcludeLists() throws Exception {
        // The config is built before server.config is set. Only the body served at update time
        // matters.
        PlatformSDKConfig config = new PlatformSDKConfig(platform, PlatformSDKConfig.PRODUCTION_ENVIRONMENT, activity, activity);
        server.config = "{\"singularOn\":false,\"singularExcludeList\":[],\"matomoExcludeList\":[\"Demo\"],"
                + "\"customEventRecordExcludeList\":[\"Other\"]}";
        update(config);

        // singularOn false turns Singular off for every name. Matomo and the custom event record
        // are switched off per name by their exclude lists, while AppsFlyer stays on.
        assertFalse(config.isSingularOn("Other"));
        assertFalse(config.isMatomoOn("Demo"));
        assertTrue(config.isMatomoOn("Other"));
        assertTrue(config.isCustomEventRecordOn("Demo"));
        assertFalse(config.isCustomEventRecordOn("Other"));
        assertTrue(config.isAppsflyerOn("Demo"));

        // missing switches turn back on; missing exclude lists keep the earlier ones
        server.config = "{\"appsflyerOn\":false}";
        update(config);
        assertTrue(config.isSingularOn("Other"));
        assertFalse(config.isMatomoOn("Demo"));
        assertFalse(config.isCustomEventRecordOn("Other"));
        assertFalse(config.isAppsflyerOn("Demo"));
    }
}
