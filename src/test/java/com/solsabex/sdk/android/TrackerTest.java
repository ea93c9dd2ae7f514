/*
 * Checks that Tracker, built through AnalyticsBuilder.Companion, posts JSON messages for app
 * start, login and charge to a local AnalyticsServer and keeps undelivered ones in SQLite. setUp
 * clears the builder's static tracker by reflection, starts the server and sets the API URL to it,
 * so every test builds a new Tracker. awaitAction polls the server's received bodies for one with
 * the wanted action and this tracker's deviceId. query opens the database through DBHelper so
 * tests can read the System and Message tables the tracker fills.
 */
package com.solsabex.sdk.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.app.Activity;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import com.solsabex.sdk.android.common.DBHelper;
import com.solsabex.sdk.android.message.LivenessMessage;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Field;

import standin.AnalyticsServer;

@RunWith(RobolectricTestRunner.class)
public class TrackerTest {
    private static final String PATH = "/api/trace/request";
    private AnalyticsServer server;
    private Activity activity;

    @Before
    public void setUp() throws Exception {
        // Each test is a fresh app process: forget the Tracker a previous test built.
        Field tracker = AnalyticsBuilder.class.getDeclaredField("tracker");
        tracker.setAccessible(true);
        // The field is static, so null is passed as the target object.
        tracker.set(null, null);
        server = new AnalyticsServer();
        server.start();
        // Set before any build, since build checks this URL and refuses one it rejects.
        AnalyticsBuilder.Companion.setApiUrl(server.url() + PATH);
        activity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /** Waits for this tracker's message: a message thread of an earlier test may post here late. */
    private JSONObject awaitAction(Tracker tracker, String action) throws Exception {
        String deviceId = tracker.getAnalytics().getUuId();
        long end = System.currentTimeMillis() + 10000;
        while (System.currentTimeMillis() < end) {
            for (String body : server.received()) {
                JSONObject json = new JSONObject(body);
                // A body must match both fields; optString gives an empty string for a missing
                // key, so such a body never matches.
                if (action.equals(json.optString("action")) && deviceId.equals(json.optString("deviceId"))) {
                    return json;
                }
            }
            Thread.sleep(50);
        }
        throw new AssertionError("no " + action + " message; received " + server.received());
    }

    private Cursor query(String sql) {
        // DBHelper on the application context with a null second argument reaches the same tables
        // the tracker writes.
        SQLiteDatabase db = new DBHelper(activity.getApplication(), null).getReadableDatabase();
        return db.rawQuery(sql, null);
    }

    @Test
    public void buildPostsAppStartWithCommonFields() throws Exception {
        Tracker tracker = AnalyticsBuilder.Companion.build(activity, "app-key-1");
        // A second build with the same key returns the same Tracker instead of making another.
        assertSame(tracker, AnalyticsBuilder.Companion.build(activity, "app-key-1"));

        JSONObject json = awaitAction(tracker, "appStart");
        assertEquals("app-key-1", json.getString("appKey"));
        assertEquals(activity.getPackageName(), json.getString("packageName"));
        assertEquals(1, json.getInt("osType"));
        assertFalse(TextUtils.isEmpty(json.getString("sessionId")));
        // No user has logged in yet, so userId is sent as an empty string.
        assertEquals("", json.getString("userId"));
        try (Cursor c = query("SELECT value FROM System WHERE key = 'deviceId'")) {
            assertTrue(c.moveToFirst());
            // The deviceId sent must equal the value stored under key deviceId in table System.
            assertEquals(c.getString(0), json.getString("deviceId"));
        }
    }

    @Test
    public void buildRefusesEmptyAppKeyAndMalformedUrl() {
        assertRefused("", "缺少必要參數");
        // The first case used a valid URL, so its refusal came from the empty key alone; here a
        // URL without scheme is the only fault.
        AnalyticsBuilder.Companion.setApiUrl("127.0.0.1" + PATH);
        assertRefused("app-key-1", "apiUrl不合規範");
    }

    private void assertRefused(String appKey, String message) {
        try {
            AnalyticsBuilder.Companion.build(activity, appKey);
            fail("build accepted " + appKey);
        } catch (RuntimeException e) {
            assertEquals(message, e.getMessage());
        }
    }

    @Test
    public void loginPostsLogin() throws Exception {
        Tracker tracker = AnalyticsBuilder.Companion.build(activity, "app-key-1");
        // An empty user id makes login return false.
        assertFalse(tracker.login("", "p-1"));
        assertTrue(tracker.login("user-1", "p-1"));

        JSONObject json = awaitAction(tracker, "login");
        assertEquals("user-1", json.getString("userId"));
        assertEquals("p-1", json.getString("platformUserId"));
    }

    @Test
    public void chargePostsCharge() throws Exception {
        Tracker tracker = AnalyticsBuilder.Companion.build(activity, "app-key-1");
        tracker.login("user-1", "p-1");
        assertTrue(tracker.charge("order-1", "TWD", 150, "gems"));

        JSONObject json = awaitAction(tracker, "charge");
        assertEquals("order-1", json.getString("orderId"));
        assertEquals(150, json.getInt("amount"));
        assertEquals("TWD", json.getString("currencyCode"));
        assertEquals("gems", json.getString("product"));
        assertEquals("user-1", json.getString("userId"));
    }

    @Test
    public void chargeRefusals() {
        Tracker tracker = AnalyticsBuilder.Companion.build(activity, "app-key-1");
        // Refused cases: no logged-in user, empty order id, amount 0, lower-case currency code,
        // and a user who has logged out.
        assertFalse("no user", tracker.charge("order-1", "TWD", 150, "gems"));
        tracker.login("user-1", "p-1");
        assertFalse("empty order id", tracker.charge("", "TWD", 150, "gems"));
        assertFalse("amount 0", tracker.charge("order-1", "TWD", 0, "gems"));
        assertFalse("lower case", tracker.charge("order-1", "twd", 150, "gems"));
        assertTrue(tracker.logout());
        assertFalse("logged out", tracker.charge("order-1", "TWD", 150, "gems"));
    }

    @Test
    public void undeliveredMessageIsKeptAndRetried() throws Exception {
        Tracker tracker = AnalyticsBuilder.Companion.build(activity, "app-key-1");
        awaitAction(tracker, "appStart");
        // With the server stopped the login post fails, so the tracker has to keep the message.
        server.stop();
        tracker.login("user-1", "p-1");

        String kept = null;
        long end = System.currentTimeMillis() + 10000;
        // Storing happens on the tracker's message thread, so the table is polled for up to 10 s.
        while (kept == null && System.currentTimeMillis() < end) {
            try (Cursor c = query("SELECT value, number FROM Message")) {
                if (c.moveToFirst()) {
                    assertEquals(1, c.getCount());
                    // A kept message is the only row and has number 0.
                    assertEquals(0, c.getInt(1));
                    kept = c.getString(0);
                }
            }
            Thread.sleep(100);
        }
        assertNotNull("login not kept in table Message", kept);
        assertEquals("login", new JSONObject(kept).getString("action"));

        server.start();
        // Retry is triggered directly through LivenessMessage once the server is back.
        new LivenessMessage(tracker).retry();
        // The resent body must equal the stored value exactly, so the message goes out unchanged.
        assertEquals(kept, awaitAction(tracker, "login").toString());
        try (Cursor c = query("SELECT COUNT(*) FROM Message")) {
            c.moveToFirst();
            // After delivery the row is removed and Message is empty.
            assertEquals(0, c.getInt(0));
        }
    }
}
