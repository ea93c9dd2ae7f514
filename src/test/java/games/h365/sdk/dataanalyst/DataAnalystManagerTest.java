/*
 * Tests DataAnalystManager, which sends game events to three destinations. Singular is a static
 * recorder whose events are cleared per test. Matomo receives /matomo.php requests whose address
 * comes from a resource, and the platform's event record receives /cps/track posts. The inner
 * GameActivity overrides one string resource so the Matomo address can point at the local server.
 * Tests check which destination receives which event, how the on/off switches and a missing user
 * id affect sending, and that sandbox sends the event record to the API address with a bearer
 * token.
 */
package games.h365.sdk.dataanalyst;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.res.Resources;

import games.h365.sdk.PlatformConfig;
import games.h365.sdk.PlatformEnvironment;
import games.h365.sdk.R;
import games.h365.sdk.TestRun;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import standin.PlatformServer;

@RunWith(RobolectricTestRunner.class)
public class DataAnalystManagerTest {
    /** A game activity whose matomoApiUrl resource points at the stand-in. */
    public static class GameActivity extends Activity {
        static String matomoApiUrl;
        private Resources resources;

        @Override
        public Resources getResources() {
            // Built once and cached, so every caller gets the same Resources with the override.
            if (resources == null) {
                Resources base = super.getResources();
                resources = new Resources(base.getAssets(), base.getDisplayMetrics(), base.getConfiguration()) {
                    @Override
                    public String getString(int id) {
                        // Only R.string.matomoApiUrl is replaced. Every other id resolves from the
                        // base resources.
                        return id == R.string.matomoApiUrl ? matomoApiUrl : super.getString(id);
                    }
                };
            }
            return resources;
        }
    }

    private final PlatformServer server = new PlatformServer();
    private final PlatformConfig platform = new PlatformConfig("Demo", "m1", "s1", "google", false);
    private DataAnalystManager manager;

    @Before
    public void setUp() throws Exception {
        server.start();
        com.singular.sdk.Singular.events.clear();
        TestRun.putMetaData("EVENT_RECORD_DOMAIN_URL", server.url());
        GameActivity.matomoApiUrl = server.url() + "/matomo.php";
        Activity activity = Robolectric.buildActivity(GameActivity.class).setup().get();
        // Production, with "/api/" on the second address. The sandbox case at the end shows that
        // this second address is where the sandbox event record goes.
        manager = new DataAnalystManager(activity, activity, platform,
                new PlatformEnvironment(false, server.url(), server.url() + "/api/", server.url()));
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /**
     * Event names of all /cps/track posts, in the order the server received them.
     */
    private List<String> recorded() throws Exception {
        List<String> names = new ArrayList<>();
        for (PlatformServer.Hit hit : server.hits("/cps/track")) {
            names.add(new JSONObject(hit.body).getString("eventName"));
        }
        return names;
    }

    /**
     * String.valueOf turns a missing uid into "null", so matomoActions("null") selects events sent
     * before any user id was set.
     */
    private List<String> matomoActions(String uid) {
        List<String> actions = new ArrayList<>();
        for (PlatformServer.Hit hit : server.hits("/matomo.php")) {
            if (uid.equals(String.valueOf(hit.query.get("uid")))) {
                actions.add(hit.query.get("e_a"));
            }
        }
        return actions;
    }

    @Test
    public void eventsReachSingularMatomoAndTheEventRecord() throws Exception {
        manager.completedRegistrationEvent();
        manager.setCustomerUserId("u1");
        manager.gameStartEvent();
        manager.loginEvent();
        manager.initiatedCheckoutEvent("gem-100", "100 gems", 0.99, "USD", 2);
        // Five events reach the event record. Only registration, start and login reach Matomo, for
        // three requests in all.
        TestRun.waitFor(() -> server.hits("/cps/track").size() == 5 && server.hits("/matomo.php").size() == 3);

        // Only registration and login reach Singular; its args carry the registration method
        // "Demo".
        assertEquals("[{\"name\":\"Registration\",\"args\":{\"registration_method\":\"Demo\"}}, {\"name\":\"Login\",\"args\":{}}]",
                com.singular.sdk.Singular.events.toString());
        assertEquals("u1", com.singular.sdk.Singular.customUserId);

        // Registration came before setCustomerUserId, so it carries no uid.
        assertEquals(List.of("gameRegister"), matomoActions("null"));
        // The posts run concurrently and can arrive in any order, hence the comparison as sets.
        assertEquals(Set.of("gameStart", "gameLogin"), new HashSet<>(matomoActions("u1")));
        PlatformServer.Hit hit = server.hits("/matomo.php").get(0);
        assertEquals("ActivityTracking", hit.query.get("e_c"));
        assertEquals("1", hit.query.get("idsite"));
        assertTrue(hit.query.get("e_n").contains("\"serviceId\":\"s1\""));

        // setCustomerUserId also shows up in the event record, as setUserId.
        assertEquals(Set.of("gameRegister", "setUserId", "gameStart", "gameLogin", "initiatedCheckoutEvent"), new HashSet<>(recorded()));
        for (PlatformServer.Hit record : server.hits("/cps/track")) {
            JSONObject body = new JSONObject(record.body);
            if (body.getString("eventName").equals("initiatedCheckoutEvent")) {
                // eventValue is a JSON string nested inside the JSON body, so it is parsed a
                // second time.
                assertEquals("gem-100", new JSONObject(body.getString("eventValue")).getString("itemId"));
                assertTrue(body.getString("eventData").contains("\"usersn\":\"u1\""));
                assertTrue(body.getString("metaData").contains("\"appId\""));
                assertEquals("1.0.0", body.getString("sdkVersion"));
            }
        }
    }

    @Test
    public void noManifestMetaDataSkipsOnlyTheEventRecord() throws Exception {
        Activity activity = Robolectric.buildActivity(GameActivity.class).setup().get();
        // With no manifest meta-data there is no event-record domain. Matomo still gets the login,
        // but /cps/track gets nothing.
        shadowOf(activity.getPackageManager()).getInternalMutablePackageInfo(activity.getPackageName()).applicationInfo.metaData = null;
        DataAnalystManager plain = new DataAnalystManager(activity, activity, platform,
                new PlatformEnvironment(false, server.url(), server.url() + "/api/", server.url()));
        plain.loginEvent();
        TestRun.waitFor(() -> server.hits("/matomo.php").size() == 1);
        // A short grace period, so that a /cps/track post sent late would still show up before the
        // empty check.
        Thread.sleep(200);
        assertTrue(server.hits("/cps/track").isEmpty());
    }

    @Test
    public void sinksFollowTheirSwitches() throws Exception {
        manager.setSingularOn(false);
        manager.setMatomoOn(false);
        // Before any user id this event is sent to no destination, the event record included.
        manager.gameStartEvent(); // no user yet: nothing
        manager.loginEvent();
        // showAdsEvent falls in the window with the event record off and is dropped. Only
        // gameLogin and tutorialCompletionEvent are recorded.
        manager.setCustomEventRecordOn(false);
        manager.showAdsEvent();
        manager.setCustomEventRecordOn(true);
        manager.tutorialCompletionEvent("t1", "intro");
        TestRun.waitFor(() -> server.hits("/cps/track").size() == 2);
        Thread.sleep(200);

        assertEquals(Set.of("gameLogin", "tutorialCompletionEvent"), new HashSet<>(recorded()));
        assertTrue(server.hits("/matomo.php").isEmpty());
        assertTrue(com.singular.sdk.Singular.events.isEmpty());

        // With an empty domain, levelAchievedEvent is not recorded, and /cps/track stays at two
        // hits.
        manager.SetEventRecordDomainURL("");
        manager.levelAchievedEvent(2, 300);
        Activity activity = Robolectric.buildActivity(GameActivity.class).setup().get();
        // true selects sandbox. The event record goes to the "/api/" address with the token from
        // setServiceToken as a Bearer header.
        DataAnalystManager sandbox = new DataAnalystManager(activity, activity, platform,
                new PlatformEnvironment(true, server.url(), server.url() + "/api/", server.url()));
        sandbox.setServiceToken("tok");
        sandbox.levelAchievedEvent(3, 400);
        TestRun.waitFor(() -> server.hits("/api/cps/track").size() == 1);
        Thread.sleep(200);
        assertEquals("Bearer tok", server.hits("/api/cps/track").get(0).authorization);
        assertEquals(2, server.hits("/cps/track").size());
    }
}
