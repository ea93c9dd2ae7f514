/*
 * Tests PaymentProvider's two paths against a local PlatformServer. openPaymentURL starts
 * PaymentActivity, which starts WebViewController loading the payment page with query parameters
 * and headers; the app's return address then closes the page, and PaymentActivity closes when it
 * resumes. pay posts the payment JSON to /payment and, through DataAnalystManager, records an
 * initiatedCheckoutEvent at /cps/track. setUp points the event-record domain and all environment
 * URLs at the server, so both kinds of request can be read back from its hits.
 */
package games.h365.sdk.payment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.view.ViewGroup;
import android.webkit.WebView;

import games.h365.sdk.HttpResult;
import games.h365.sdk.PlatformConfig;
import games.h365.sdk.PlatformEnvironment;
import games.h365.sdk.TestRun;
import games.h365.sdk.activity.PaymentActivity;
import games.h365.sdk.dataanalyst.DataAnalystManager;
import games.h365.sdk.util.WebViewController;

import java.util.Map;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import standin.PlatformServer;

@RunWith(RobolectricTestRunner.class)
public class PaymentProviderTest {
    private final PlatformServer server = new PlatformServer();
    /**
     * The asserts tie "m1" to merchantId and "google" to utm_source.
     */
    private final PlatformConfig platform = new PlatformConfig("Demo", "m1", "s1", "google", false);
    private Activity game;
    private PaymentProvider provider;

    @Before
    public void setUp() throws Exception {
        server.start();
        // Set before the activity and analyst are built, so checkout records go to the local
        // server.
        TestRun.putMetaData("EVENT_RECORD_DOMAIN_URL", server.url());
        game = Robolectric.buildActivity(Activity.class).setup().get();
        DataAnalystManager analyst = new DataAnalystManager(game, game, platform,
                new PlatformEnvironment(false, server.url(), server.url(), server.url()));
        provider = new PaymentProvider(analyst, platform);
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void paymentPageOpensInTheWebViewAndTheReturnAddressComesBack() {
        // "p1" and "svc-token" come back as the paymentId and serviceToken headers, "device-1" as
        // the uuid query parameter and "zh-TW" as language.
        provider.openPaymentURL(game, server.url() + "/page/payment", "p1", "device-1", "svc-token", "zh-TW");
        // Robolectric only records the started intent, so each next activity is built from it by
        // hand.
        Intent toPayment = shadowOf(game).getNextStartedActivity();
        ActivityController<PaymentActivity> payment = Robolectric.buildActivity(PaymentActivity.class, toPayment).setup();

        Intent toPage = shadowOf(payment.get()).getNextStartedActivity();
        assertEquals(WebViewController.class.getName(), toPage.getComponent().getClassName());
        WebViewController page = Robolectric.buildActivity(WebViewController.class, toPage).setup().get();
        // The content view's first child is the layout and its first child the WebView; a change
        // to WebViewController's view order breaks this lookup.
        ViewGroup layout = (ViewGroup) ((ViewGroup) page.findViewById(android.R.id.content)).getChildAt(0);
        WebView webView = (WebView) layout.getChildAt(0);

        Uri loaded = Uri.parse(shadowOf(webView).getLastLoadedUrl());
        assertEquals("/page/payment", loaded.getPath());
        assertEquals("m1", loaded.getQueryParameter("merchantId"));
        assertEquals("google", loaded.getQueryParameter("utm_source"));
        assertEquals("zh-TW", loaded.getQueryParameter("language"));
        assertEquals("device-1", loaded.getQueryParameter("uuid"));
        assertEquals("1.0.0", loaded.getQueryParameter("sdkVersion"));
        assertEquals(Map.of("paymentId", "p1", "serviceToken", "svc-token"), shadowOf(webView).getLastAdditionalHttpHeaders());

        // The return address is the package name with "://payment", the same string pay sends as
        // applicationUrl.
        String back = game.getPackageName() + "://payment";
        // True means the client handles the address itself instead of loading it, and doing so
        // finishes the page.
        assertTrue(shadowOf(webView).getWebViewClient().shouldOverrideUrlLoading(webView, back));
        assertTrue(page.isFinishing());
        // PaymentActivity stays open while the page is up and closes only once it is paused and
        // resumed after the page finishes.
        assertFalse(payment.get().isFinishing());
        payment.pause().resume();
        assertTrue(payment.get().isFinishing());
    }

    @Test
    public void payPostsThePaymentAndRecordsTheCheckout() throws Exception {
        BlockingQueue<HttpResult> got = new LinkedBlockingQueue<>();
        // The trailing 2 is the quantity, which reappears in the checkout record below.
        PaymentData data = new PaymentData("USD", new PaymentData.Item("gem-100", "100 gems", 0.99, 2));
        provider.pay(server.url(), game, "tok", data, got::add);

        HttpResult result = TestRun.await(got);
        assertEquals(200, result.statusCode);
        assertTrue(result.data.contains("paymentId"));
        PlatformServer.Hit hit = server.hits("/payment").get(0);
        assertEquals("Bearer tok", hit.authorization);
        JSONObject body = new JSONObject(hit.body);
        assertEquals("gem-100", body.getJSONObject("item").getString("itemId"));
        assertEquals("m1", body.getString("merchantId"));
        assertEquals(game.getPackageName() + "://payment", body.getString("applicationUrl"));
        assertEquals(game.getPackageName(), body.getJSONObject("appsflyerConfig").getString("appId"));
        // hideLogo is sent as the string "false", not as a JSON boolean.
        assertEquals("false", body.getString("hideLogo"));

        // The checkout record is sent apart from the payment and later, so it is polled for rather
        // than read at once.
        TestRun.waitFor(() -> server.hits("/cps/track").size() == 1);
        JSONObject record = new JSONObject(server.hits("/cps/track").get(0).body);
        assertEquals("initiatedCheckoutEvent", record.getString("eventName"));
        // eventValue is a JSON object carried as a string, so it is parsed a second time.
        assertEquals(2, new JSONObject(record.getString("eventValue")).getInt("quantity"));

        // Malformed JSON gives an HttpResult with an exception and sends nothing, which is why
        // /payment still has just one hit.
        provider.pay(server.url(), game, "tok", "{not json", got::add);
        assertFalse(TestRun.await(got).exception.isEmpty());
        assertEquals(1, server.hits("/payment").size());
    }
}
