/*
 * Robolectric tests that start each screen directly and drive it as a user would. They type into
 * fields looked up by resource name, click, wait for background work, and then check toasts,
 * finishing, result codes, services started and what the test server recorded. resetScreens clears
 * the statics that screens share between tests and installs a payment listener that collects
 * successes and fails the test on any error. The web payment tests pass URLs to each WebView's
 * client through navigate, to see which URLs end the screen. Only the WeChat login test replaces
 * the HTTPS trust, and restoreTrust puts it back after every test.
 */
package com.midevio.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.provider.Settings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridLayout;
import android.widget.ImageView;
import android.widget.ListView;

import com.midevio.sdk.domain.LoginErrorMsg;
import com.midevio.sdk.domain.LogincallBack;
import com.midevio.sdk.domain.OnLoginListener;
import com.midevio.sdk.domain.OnPaymentListener;
import com.midevio.sdk.domain.PaymentCallbackInfo;
import com.midevio.sdk.domain.PaymentErrorMsg;
import com.midevio.sdk.domain.ResultCode;
import com.midevio.sdk.floatwindow.FloatWebActivity;
import com.midevio.sdk.ui.AilipayActivity;
import com.midevio.sdk.ui.CancellationActivity;
import com.midevio.sdk.ui.ChargeActivity;
import com.midevio.sdk.ui.CurrencySelectDialog;
import com.midevio.sdk.ui.HaiBeiWebPayActivity;
import com.midevio.sdk.ui.JZWebPayActivity;
import com.midevio.sdk.ui.PhoneBindingActivity;
import com.midevio.sdk.ui.PtbPayWebView;
import com.midevio.sdk.ui.TrumpetActivity;
import com.midevio.sdk.ui.WXH5PayActivity;
import com.midevio.sdk.util.BaseApplication;
import com.midevio.sdk.util.MResource;
import com.midevio.sdk.util.SdkUtils;
import com.midevio.sdk.wxapi.WXEntryActivity;
import com.midevio.sdk.wxapi.WXPayEntryActivity;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLSocketFactory;

import standin.MidevioServer;

/** The screens a game (or WeChat) starts itself with an Intent. */
public class DirectScreensTest extends SdkTestCase {
    /**
     * JUnit builds a new instance for each test, so the list starts empty each time. The
     * return-URL test also clears it for each screen it tries.
     */
    private final List<PaymentCallbackInfo> paid = new ArrayList<>();
    /**
     * Captured when the instance is built, before any test changes it, so restoreTrust can put the
     * default for the whole JVM back.
     */
    private final SSLSocketFactory deviceTrust = HttpsURLConnection.getDefaultSSLSocketFactory();

    @Before
    public void resetScreens() {
        // A device has an id (SdkTestCase gives the agent): the sub-account login reports both.
        Settings.Secure.putString(game.getContentResolver(), Settings.Secure.ANDROID_ID, "device-1");
        // These statics outlive a single test. Clearing them stops a listener or instance left
        // from an earlier test from receiving this test's callbacks.
        TrumpetActivity.loginListener = null;
        ChargeActivity.currentInstance = null;
        ChargeActivity.paymentListener = new OnPaymentListener() {
            @Override
            public void paymentSuccess(PaymentCallbackInfo info) {
                paid.add(info);
            }

            @Override
            public void paymentError(PaymentErrorMsg msg) {
                // Throwing makes any payment error fail the test at the moment the screen reports
                // it, not at a later assertion.
                throw new AssertionError(msg.msg);
            }
        };
        // Cleared so the WeChat tests can see these values being filled in rather than left over
        // from an earlier test.
        BaseApplication.resp = null;
        BaseApplication.openid = BaseApplication.nickname = BaseApplication.userOperateType = null;
        // Resets the toast record, so toast() only ever returns a toast from the current test.
        ShadowToast.reset();
    }

    @After
    public void restoreTrust() {
        HttpsURLConnection.setDefaultSSLSocketFactory(deviceTrust);
    }

    private <T extends Activity> T start(Class<T> type, Object... extras) {
        // setup runs create, start, postCreate and resume, and makes the activity visible, so its
        // views exist and respond to clicks when this returns.
        return Robolectric.buildActivity(type, intent(type, extras)).setup().get();
    }

    private Intent intent(Class<? extends Activity> type, Object... extras) {
        Intent intent = new Intent(game, type);
        // The extras come as name, value pairs. For example, ("price", 6.0, "payid", "15") makes i
        // take 0 and then 2. An odd count throws ArrayIndexOutOfBoundsException.
        for (int i = 0; i < extras.length; i += 2) {
            // The runtime type of the value picks the putExtra overload, so 6.0 is stored as a
            // double and 15 as an int. Anything else is cast to String, so a value of another type
            // throws ClassCastException.
            if (extras[i + 1] instanceof Double) intent.putExtra((String) extras[i], (Double) extras[i + 1]);
            else if (extras[i + 1] instanceof Integer) intent.putExtra((String) extras[i], (Integer) extras[i + 1]);
            else intent.putExtra((String) extras[i], (String) extras[i + 1]);
        }
        return intent;
    }

    /** Whether the SDK's service was started with this login_success job since the last look. */
    private static boolean serviceStarted(String job) {
        boolean found = false;
        // Drains the whole queue of started services, so each call sees only the starts since the
        // previous call. It keeps going after a match, so the queue is empty afterwards.
        for (Intent i; (i = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()) != null; ) {
            // |= keeps any earlier match. A service without the extra gives null, which does not
            // equal the job.
            found |= job.equals(i.getStringExtra("login_success"));
        }
        return found;
    }

    private static String toast() {
        return ShadowToast.getTextOfLatestToast();
    }

    private static String string(String name) {
        return SdkUtils.getStringResource(RuntimeEnvironment.getApplication(), name);
    }

    // ---- Phone binding ----

    @Test
    public void phoneBindingBindsTheVisitorToAPhone() throws Exception {
        login("visitor1", "guest01");
        PhoneBindingActivity bind = start(PhoneBindingActivity.class);
        ((EditText) view(bind, "et_username")).setText("13800000001");
        Button codeButton = view(bind, "btn_get_identifycode");
        codeButton.performClick();
        // Waits for the button to be disabled; after that its text is the number of seconds left.
        await(() -> !codeButton.isEnabled());
        assertTrue(codeButton.getText().toString().matches("\\d+秒")); // counting down the 60 s
        ((EditText) view(bind, "et_yzm")).setText(server.lastSmsCode("13800000001"));
        ((EditText) view(bind, "et_pwd")).setText("newpass1");
        ImageView eye = view(bind, "iv_pwdishow");
        // Two clicks toggle the eye on and back off, so the icon must end on the closed-eye
        // drawable.
        eye.performClick();
        eye.performClick();
        assertEquals(MResource.getIdByName(bind, "drawable", "wan_new_eye_close"), shadowOf(eye.getDrawable()).getCreatedFromResId());
        view(bind, "btn_game_in").performClick();
        // The screen finishes only once the server has accepted the binding, so the success toast
        // is checked after this.
        await(bind::isFinishing);
        assertEquals("手机绑定成功!", toast());
        assertNull(server.lastSmsCode("13800000001")); // the code was used by the binding
    }

    @Test
    public void phoneBindingRefusesEmptyFields() throws Exception {
        login("visitor2", "guest02");
        PhoneBindingActivity bind = start(PhoneBindingActivity.class);
        // The code button also refuses while the phone number is empty, giving the same toast as
        // the submit button.
        view(bind, "btn_get_identifycode").performClick();
        assertEquals("请输入手机号", toast());
        view(bind, "btn_game_in").performClick();
        // Each submit checks one more field in order: the phone, then the code, then the password,
        // each with its own toast.
        assertEquals("请输入手机号", toast());
        ((EditText) view(bind, "et_username")).setText("13800000002");
        view(bind, "btn_game_in").performClick();
        assertEquals("请输入验证码", toast());
        ((EditText) view(bind, "et_yzm")).setText("123456");
        view(bind, "btn_game_in").performClick();
        assertEquals("请输入密码", toast());
        // Passes through await once, with a condition already met, before the checks that the
        // screen stayed open and no code was issued.
        await(() -> true);
        assertFalse(bind.isFinishing());
        // The code button was clicked only before a number was typed, so the server holds no code
        // for this number.
        assertNull(server.lastSmsCode("13800000002"));
    }

    // ---- Cancellation ----

    @Test
    public void cancellationCancelsTheAccount() throws Exception {
        login("leaver", "leave01");
        // Started for a result from the game, so the screen has a caller to return its result code
        // to.
        game.startActivityForResult(new Intent(game, CancellationActivity.class), 7);
        CancellationActivity cancel = started(game, CancellationActivity.class);
        // The rules link opens the agreement page in FloatWebActivity instead of showing it in
        // this screen.
        view(cancel, "web_jump").performClick();
        Intent rules = shadowOf(cancel).getNextStartedActivity();
        assertEquals(FloatWebActivity.class.getName(), rules.getComponent().getClassName());
        // The page address is the server's base URL followed by the agreement path.
        assertEquals(server.url() + "/sdkapicoupon/agreement/rule", rules.getStringExtra("url"));
        ((EditText) view(cancel, "psw")).setText("leave01");
        view(cancel, "sumbit").performClick();
        await(cancel::isFinishing);
        // 200 is the result code the screen finishes with once the cancellation has succeeded.
        assertEquals(200, shadowOf(cancel).getResultCode());
        assertEquals(string("account_cancellation_toast2"), toast());
    }

    @Test
    public void cancellationRefusesWithoutAgreementOrPassword() throws Exception {
        login("stayer", "stay01");
        CancellationActivity cancel = start(CancellationActivity.class);
        ((EditText) view(cancel, "psw")).setText("stay01");
        view(cancel, "iv_agree").performClick(); // withdraws the agreement
        view(cancel, "sumbit").performClick();
        // Without the agreement the screen refuses with its first toast, even though a password is
        // filled in.
        assertEquals(string("account_cancellation_toast1"), toast());
        view(cancel, "iv_agree").performClick();
        ((EditText) view(cancel, "psw")).setText("");
        view(cancel, "sumbit").performClick();
        // An empty password is refused with the field's own hint as the toast text.
        assertEquals(((EditText) view(cancel, "psw")).getHint().toString(), toast());
        await(() -> true);
        assertFalse(cancel.isFinishing());
    }

    // ---- Sub-accounts ----

    @Test
    public void trumpetAddsAndLogsInAsASubAccount() throws Exception {
        login("main1", "main01");
        // A mutable holder the anonymous listener can set, which the test then reads in its await
        // condition.
        AtomicReference<LogincallBack> loggedIn = new AtomicReference<>();
        TrumpetActivity.loginListener = new OnLoginListener() {
            @Override
            public void loginSuccess(LogincallBack cb) {
                loggedIn.set(cb);
            }

            @Override
            public void loginError(LoginErrorMsg msg) {
                throw new AssertionError(msg.msg);
            }
        };
        TrumpetActivity first = start(TrumpetActivity.class);
        view(first, "trumpet_add").performClick();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        ((EditText) shadowOf(dialog).getView()).setText("alt");
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ListView firstList = view(first, "trumpet_listview");
        // The first screen's list grows to one entry once the server confirms the addition.
        await(() -> firstList.getAdapter().getCount() == 1);
        assertEquals("添加小号成功", toast());

        TrumpetActivity trumpet = start(TrumpetActivity.class); // lists what the server has
        ListView list = view(trumpet, "trumpet_listview");
        await(() -> list.getAdapter().getCount() == 1);
        serviceStarted(""); // forgets the login's own start
        // performItemClick needs an item view, so the adapter builds one for row 0.
        list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);
        await(() -> loggedIn.get() != null);
        // The sub-account name the server returns is the main account's name with _1 added.
        assertEquals("main1_1", loggedIn.get().username);
        // The shared user info switches to the sub-account, not only the listener's result.
        assertEquals("main1_1", BaseGameSDKAppService.userinfo.trumpetusername);
        assertTrue(trumpet.isFinishing());
        // Logging in as the sub-account starts the SDK's service with a login_success job again,
        // which is why the earlier start was drained first.
        assertTrue(serviceStarted("login_success"));
    }

    // ---- Web payments ----

    /** The charge screen the game opened with showPay (paying in USD), under the web pay screens. */
    private ChargeActivity openCharge() throws InterruptedException {
        // Goes through showPay as a game would. The string arguments match those that webPayIntent
        // later puts into the pay screens' extras (r1, s1, a1, 60 gems).
        BaseGameSDKManager.getInstance(game).showPay(game, "r1", "6", "s1", "Gems", "60 gems", "a1", ChargeActivity.paymentListener);
        // The currency dialog appears asynchronously, so the test waits for it before looking up
        // its grid.
        await(() -> ShadowDialog.getLatestDialog() instanceof CurrencySelectDialog);
        GridLayout currencies = ShadowDialog.getLatestDialog().findViewById(MResource.getIdByName(game, "id", "gridLayout"));
        // Picks the first currency in the grid.
        currencies.getChildAt(0).performClick();
        AtomicReference<Intent> charge = new AtomicReference<>();
        // Drains started activities one by one until the ChargeActivity intent appears. Other
        // starts, and implicit intents without a component, are skipped.
        await(() -> {
            Intent next = shadowOf(game).getNextStartedActivity();
            if (next != null && next.getComponent() != null && ChargeActivity.class.getName().equals(next.getComponent().getClassName())) charge.set(next);
            return charge.get() != null;
        });
        // Robolectric only records a started activity, so the captured intent is used to create
        // the real ChargeActivity that the pay screens later close.
        return Robolectric.buildActivity(ChargeActivity.class, charge.get()).setup().get();
    }

    private Activity startWebPay(Class<? extends Activity> type, String user) {
        return Robolectric.buildActivity(type, webPayIntent(type, user)).setup().get();
    }

    private Intent webPayIntent(Class<? extends Activity> type, String user) {
        // The extras a web pay screen reads. A price of 6.0 at discount 1.0 gives a cost_price of
        // 6.0, which the JZ test expects as the money paid.
        return intent(type, "price", 6.0, "discount", 1.0, "cost_price", 6.0, "payid", "15", "username", user,
                "productdesc", "60 gems", "fcallbackurl", "", "roleid", "r1", "serverid", "s1", "attach", "a1", "cid", "0",
                "f", "jz", "type", "zfb");
    }

    /** What a WebView does when its page moves to url: asks the client, then loads it. */
    private static void navigate(WebView web, String url) {
        WebViewClient client = shadowOf(web).getWebViewClient();
        // The page loads only when the client declines the URL. A client that overrides it handles
        // the URL itself, for example by starting another app or finishing the screen.
        if (!client.shouldOverrideUrlLoading(web, url)) {
            web.loadUrl(url);
            // Robolectric's WebView does not call the client by itself, so the started and
            // finished callbacks are called here in the order a real WebView uses.
            client.onPageStarted(web, url, null);
            client.onPageFinished(web, url);
        }
    }

    private static WebView web(Activity activity) {
        // Every pay screen tested here uses the same web view id.
        return view(activity, "wv_content");
    }

    /** Waits for the order page; returns the order. */
    private JSONObject awaitOrderPage(Activity pay, String user) throws Exception {
        // Waits until the web view has loaded something, which only happens after the order has
        // been created.
        await(() -> shadowOf(web(pay)).getLastLoadedUrl() != null);
        // Takes the newest order on the server, which is the one this screen just created.
        JSONObject order = server.orders().get(server.orders().size() - 1);
        assertEquals(user, order.getString("user"));
        // The page loaded is the server's pay page for that order id.
        assertEquals(server.url() + "/pay/" + order.getString("orderid"), shadowOf(web(pay)).getLastLoadedUrl());
        return order;
    }

    @Test
    public void haiBeiPaysOnTheCashierPage() throws Exception {
        login("payer1", "pay001");
        ChargeActivity charge = openCharge();
        Activity pay = startWebPay(HaiBeiWebPayActivity.class, "payer1");
        assertEquals("zfb", awaitOrderPage(pay, "payer1").getString("pay_type"));
        // Reaching the cashier page counts as paid: in this one call the pay screen and the charge
        // screen below it both finish.
        navigate(web(pay), "https://cashier.example/h5/cashierPay.htm?o=1");
        assertTrue(pay.isFinishing() && charge.isFinishing());
        assertEquals(200, shadowOf(pay).getResultCode());
        // Exactly one success reaches the listener from resetScreens.
        assertEquals(1, paid.size());
    }

    @Test
    public void jzPaysOnTheCashierPage() throws Exception {
        login("payer2", "pay002");
        ChargeActivity charge = openCharge();
        Activity pay = startWebPay(JZWebPayActivity.class, "payer2");
        assertEquals("zfb", awaitOrderPage(pay, "payer2").getString("pay_type"));
        // The service is started with a payResult job once the order exists, before any cashier
        // page is reached.
        assertTrue(serviceStarted("payResult"));
        navigate(web(pay), "https://cashier.example/h5/cashierPay.htm?o=2");
        assertTrue(pay.isFinishing() && charge.isFinishing());
        assertEquals(200, shadowOf(pay).getResultCode());
        // The money reported is the cost_price of 6.0 from webPayIntent. A delta of 0 demands that
        // the values be exactly equal.
        assertEquals(6.0, paid.get(0).money, 0);
    }

    @Test
    public void wxH5PaysOnTheCashierPage() throws Exception {
        login("payer3", "pay003");
        // Opened without a charge screen below it, since this screen does not report to the
        // payment listener.
        Activity pay = startWebPay(WXH5PayActivity.class, "payer3");
        assertEquals("wx", awaitOrderPage(pay, "payer3").getString("pay_type"));
        // The load carries an explicit empty Referer header, read from the headers Robolectric
        // recorded for the last load.
        assertEquals("", shadowOf(web(pay)).getLastAdditionalHttpHeaders().get("Referer"));
        assertTrue(serviceStarted("payResult"));
        navigate(web(pay), "https://cashier.example/h5/cashierPay.htm?o=3");
        assertTrue(pay.isFinishing());
        assertEquals(200, shadowOf(pay).getResultCode());
        assertTrue(paid.isEmpty()); // the charge screen reports it
    }

    @Test
    public void ptbPayWebViewShowsTheOrderAndReturns() throws Exception {
        login("payer4", "pay004");
        ResultCode order = coinOrder(30, "payer4");
        // The order's data is passed as the url extra, and the screen must load it unchanged.
        Activity pay = start(PtbPayWebView.class, "url", order.data);
        assertEquals(order.data, shadowOf(web(pay)).getLastLoadedUrl());
        navigate(web(pay), "https://cashier.example/h5/cashierPay.htm?o=4");
        // This screen finishes with 200 on the cashier page, just like the order-based screens.
        assertTrue(pay.isFinishing());
        assertEquals(200, shadowOf(pay).getResultCode());
    }

    @Test
    public void webPayScreensHandleTheirReturnUrls() throws Exception {
        login("payer5", "pay005");
        // Every type goes through the same three navigations on a fresh charge screen, so the last
        // checks can tell which screens report through it.
        for (Class<? extends Activity> type : List.of(HaiBeiWebPayActivity.class, JZWebPayActivity.class, WXH5PayActivity.class, PtbPayWebView.class)) {
            paid.clear();
            ChargeActivity charge = openCharge();
            // PtbPayWebView takes a ready page URL instead of order extras.
            Activity pay = type == PtbPayWebView.class ? start(type, "url", server.url() + "/page/news") : startWebPay(type, "payer5");
            await(() -> shadowOf(web(pay)).getLastLoadedUrl() != null);
            navigate(web(pay), server.url() + "/page/guide?id=1"); // another page: stays
            assertFalse(type.getSimpleName(), pay.isFinishing());
            navigate(web(pay), "weixin://wap/pay?prepayid=1"); // the payment app's link goes to the system
            // The link is handed to the system as an intent whose data is the URL, and the pay
            // screen stays open.
            assertEquals("weixin://wap/pay?prepayid=1", shadowOf(pay).getNextStartedActivity().getDataString());
            assertFalse(pay.isFinishing());
            navigate(web(pay), "https://pay.example/queryordertz.asp?o=5"); // the order query: finishes too
            assertTrue(type.getSimpleName(), pay.isFinishing());
            // Only the HaiBei and JZ screens close the charge screen and report a success. The
            // other two only finish themselves.
            boolean reports = type == HaiBeiWebPayActivity.class || type == JZWebPayActivity.class;
            assertEquals(type.getSimpleName(), reports, charge.isFinishing());
            assertEquals(type.getSimpleName(), reports, !paid.isEmpty());
        }
        // A single pause and resume is enough for this screen to finish, with 300 rather than the
        // 200 of the return-URL path.
        Activity wx = Robolectric.buildActivity(WXH5PayActivity.class, webPayIntent(WXH5PayActivity.class, "payer5"))
                .setup().pause().resume().get(); // back from the payment app
        assertTrue(wx.isFinishing());
        assertEquals(300, shadowOf(wx).getResultCode());
    }

    @Test
    public void alipayCreatesTheOrderAndPollsThePayment() throws Exception {
        login("payer6", "pay006");
        // The amount extras differ from the web screens': money and paymoney take the place of
        // price and cost_price.
        start(AilipayActivity.class, "roleid", "r1", "serverid", "s1", "money", 6.0, "discount", 1.0, "paymoney", 6.0,
                "cid", "0", "productname", "Gems", "productdesc", "60 gems", "fcallbackurl", "", "attach", "a1");
        // The payResult service start is awaited as the sign that the order has been placed.
        await(() -> serviceStarted("payResult"));
        JSONObject order = server.orders().get(server.orders().size() - 1);
        assertEquals("payer6", order.getString("user"));
        assertEquals("zfb", order.getString("pay_type"));
        // The order stays unpaid, because this test never completes the payment.
        assertFalse(order.getBoolean("paid"));
    }

    // ---- WeChat ----

    @Test
    public void weChatLoginFetchesTokenAndUserInfo() throws Exception {
        HttpsURLConnection.setDefaultSSLSocketFactory(server.startHttps().getSocketFactory()); // the device trusts the stand-in
        // The WeChat keys and endpoints are read from the manifest meta-data, so the test writes
        // them into the app's package info and then reloads them with loadMetaData.
        ApplicationInfo info = shadowOf(game.getPackageManager()).getInternalMutablePackageInfo(game.getPackageName()).applicationInfo;
        info.metaData.putString("WX_APP_ID", "wx123");
        info.metaData.putString("WX_APP_SECRET", "secret");
        // The URLs point at the test server's HTTPS endpoints, and their uppercase names are
        // filled in by the SDK. The server derives openid oc0de and unionid uc0de from the code
        // c0de it receives.
        info.metaData.putString("WX_GET_CODE_REQUEST", server.httpsUrl() + MidevioServer.WX_TOKEN_PATH
                + "?appid=APPID&secret=SECRET&code=CODE&grant_type=authorization_code");
        info.metaData.putString("WX_GET_USER_INFO", server.httpsUrl() + MidevioServer.WX_USER_PATH + "?access_token=ACCESS_TOKEN&openid=OPENID");
        SdkUtils.loadMetaData(game);
        // Built the way the WeChat app's reply would be, carrying the auth code c0de.
        Intent answer = new Intent(game, WXEntryActivity.class).putExtra(WXAPIFactory.EXTRA_TYPE, 1).putExtra(WXAPIFactory.EXTRA_AUTH_CODE, "c0de");
        WXEntryActivity entry = Robolectric.buildActivity(WXEntryActivity.class, answer).setup().get();
        // The entry screen finishes only after both requests have returned, so the fields below
        // are filled in by then.
        await(entry::isFinishing);
        assertEquals("oc0de", BaseApplication.openid);
        assertEquals("uc0de", BaseApplication.unionid);
        assertEquals(7200, BaseApplication.expires_in);
        assertEquals("WeChat oc0de", BaseApplication.nickname);
        assertEquals(server.url() + MidevioServer.IMAGE_PATH, BaseApplication.headimgurl);
        assertEquals("weixin", BaseApplication.loginType);
    }

    @Test
    public void weChatPayAnswerReachesTheChargeScreen() {
        BaseApplication.userOperateType = "WeChatPay";
        Intent answer = new Intent(game, WXPayEntryActivity.class).putExtra(WXAPIFactory.EXTRA_TYPE, 5).putExtra(WXAPIFactory.EXTRA_ERR_CODE, 0);
        // No await is needed: the screen finishes during setup and stores the parsed reply in the
        // static BaseApplication.resp.
        WXPayEntryActivity entry = Robolectric.buildActivity(WXPayEntryActivity.class, answer).setup().get();
        assertTrue(entry.isFinishing());
        assertNotNull(BaseApplication.resp);
        // The stored reply keeps the type and error code from the intent.
        assertEquals(5, BaseApplication.resp.getType());
        assertEquals(0, BaseApplication.resp.errCode);
    }
}
