/*
 * Robolectric tests of the SDK's payment flow as a game drives it: showPay shows a
 * CurrencySelectDialog, a currency button starts ChargeActivity, the test chooses a channel row
 * and taps btn_pay, and whatever reaches the shared OnPaymentListener is recorded in order. Each
 * test logs in first and waits for the coin rate ttbrate, after clearing static state that
 * outlives a screen: channel lists, listeners and the balance. Robolectric records started
 * activities without running them, so open builds the next one of a class from its recorded intent
 * and keeps its controller for teardown, and forResult finds intents started for a result, which
 * tests answer with receiveResult. The listener asserts it runs on the main thread, and the
 * orders, balances and coupons the SDK sends are read back from the test server.
 */
package com.midevio.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;

import com.midevio.sdk.domain.OnPaymentListener;
import com.midevio.sdk.domain.PaymentCallbackInfo;
import com.midevio.sdk.domain.PaymentErrorMsg;
import com.midevio.sdk.ui.ChargeActivity;
import com.midevio.sdk.ui.CurrencySelectDialog;
import com.midevio.sdk.ui.DeductionDialogFragment;
import com.midevio.sdk.ui.JZWebPayActivity;
import com.midevio.sdk.ui.PtbRecordActivity;
import com.midevio.sdk.ui.PtbchargeActivity;
import com.midevio.sdk.ui.WXH5PayActivity;
import com.midevio.sdk.ui.WaitConfirmationActivity;
import com.midevio.sdk.ui.ZeroPayActivity;
import com.midevio.sdk.view.ChargeView;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.atomic.AtomicReference;

public class PaymentTest extends SdkTestCase {
    private static final String USER = "payer";
    /** What reached the game's listener, in order: PaymentCallbackInfo or PaymentErrorMsg. */
    private final List<Object> results = new ArrayList<>();
    /**
     * Controllers of every screen built by open, so stopPolling can tear down the wait screens
     * after each test.
     */
    private final List<ActivityController<?>> opened = new ArrayList<>();
    private final OnPaymentListener listener = new OnPaymentListener() {
        @Override
        public void paymentSuccess(PaymentCallbackInfo info) {
            // An assertion inside the callback, so a result delivered from a background thread
            // fails the test there.
            assertSame(Looper.getMainLooper().getThread(), Thread.currentThread());
            results.add(info);
        }

        @Override
        public void paymentError(PaymentErrorMsg msg) {
            assertSame(Looper.getMainLooper().getThread(), Thread.currentThread());
            results.add(msg);
        }
    };

    @Before
    public void loginFirst() throws Exception {
        // Static fields that keep the last screen's channels and listeners between tests; clearing
        // them makes awaits on a fresh channel list meaningful.
        ChargeView.channelMessages = null;
        PtbchargeActivity.channels = null;
        ChargeActivity.paymentListener = null;
        WaitConfirmationActivity.paymentListener = null;
        BaseGameSDKAppService.ttb = 0;
        login(USER, "secret1");
        // ttbrate 10 is assumed by the coin prices below, for instance 6 USD shown as 60 coins.
        await(() -> BaseGameSDKAppService.ttbrate == 10);
    }

    @After
    public void stopPolling() {
        BaseGameSDKAppService.PaySure = false;
        // Ends the wait screens' polling threads.
        for (ActivityController<?> controller : opened) {
            // Pause, stop and destroy in lifecycle order on each wait screen, so its background
            // checking ends with the test.
            if (controller.get() instanceof WaitConfirmationActivity) controller.pause().stop().destroy();
        }
    }

    /** The next started Activity of the given class (others started meanwhile are skipped), created and resumed. */
    private <T extends Activity> T open(Class<T> type) throws InterruptedException {
        AtomicReference<Intent> found = new AtomicReference<>();
        await(() -> {
            // Intents of other classes are consumed while searching, so a later open call won't
            // see them either.
            for (Intent i; found.get() == null && (i = shadowOf(game).getNextStartedActivity()) != null; ) {
                // Implicit intents such as the browser's have no component and are skipped.
                if (i.getComponent() != null && i.getComponent().getClassName().equals(type.getName())) found.set(i);
            }
            return found.get() != null;
        });
        ActivityController<T> controller = Robolectric.buildActivity(type, found.get()).setup();
        opened.add(controller);
        return controller.get();
    }

    /** The next intent started for a result (plain starts skipped), e.g. the browser on a pay page. */
    private static ShadowActivity.IntentForResult forResult(Activity activity) throws InterruptedException {
        AtomicReference<ShadowActivity.IntentForResult> found = new AtomicReference<>();
        await(() -> {
            for (ShadowActivity.IntentForResult i; found.get() == null && (i = shadowOf(activity).getNextStartedActivityForResult()) != null; ) {
                if (i.requestCode >= 0) found.set(i);
            }
            return found.get() != null;
        });
        return found.get();
    }

    /** showPay as a game calls it, then the currency's button; returns the order screen once its channels are listed. */
    private ChargeActivity pay(String money, String currency) throws Exception {
        while (shadowOf(game).getNextStartedActivity() != null) ;
        while (shadowOf(game).getNextStartedActivityForResult() != null) ;
        // With both intent queues drained above, the dialog history is reset so the await matches
        // the currency dialog this call shows, not one left by an earlier pay in the same test.
        ShadowDialog.reset();
        // The money is passed as a string, as a game would pass it; showPay validates it before
        // showing anything.
        BaseGameSDKManager.getInstance(game).showPay(game, "role1", money, "s1", "Gems", "100 gems", "a=1", listener);
        await(() -> ShadowDialog.getLatestDialog() instanceof CurrencySelectDialog);
        // Every button whose text equals the currency is clicked; with no match the later open
        // call waits without result.
        for (TextView button : ((CurrencySelectDialog) ShadowDialog.getLatestDialog()).buttons) {
            if (button.getText().toString().equals(currency)) button.performClick();
        }
        ChargeActivity charge = open(ChargeActivity.class);
        // The adapter is set once the channel list has come back, so its absence means the
        // channels are still loading.
        await(() -> charge.payView.adapter != null);
        return charge;
    }

    /** Taps the channel row with this id. */
    private static void choose(ChargeActivity charge, int channelId) {
        ListView list = charge.payView.channelList;
        // Every row laid out, as if the list had been scrolled to each one.
        list.measure(View.MeasureSpec.makeMeasureSpec(400, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(3000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 400, 3000);
        for (int i = 0; i < ChargeView.channelMessages.size(); i++) {
            // Rows follow the order of the static channelMessages list; an id with no row clicks
            // nothing.
            if (ChargeView.channelMessages.get(i).channelId == channelId) list.performItemClick(list.getChildAt(i), i, i);
        }
    }

    private static void tapPay(Activity activity) {
        view(activity, "btn_pay").performClick();
    }

    /** Opens the coupon list of the order screen and waits for the stand-in's coupons. */
    private static DeductionDialogFragment coupons(ChargeActivity charge, int count) throws InterruptedException {
        // The tap adds DeductionDialogFragment through a fragment transaction, which only commits
        // when the main looper is idled.
        view(charge, "charge_rl_deduction").performClick();
        shadowOf(Looper.getMainLooper()).idle();
        DeductionDialogFragment dialog = (DeductionDialogFragment) charge.getSupportFragmentManager()
                .findFragmentByTag(DeductionDialogFragment.class.getName());
        // The coupon list fills from the server, so the wait is on the expected count rather than
        // on the dialog.
        await(() -> dialog.deductions.size() == count);
        return dialog;
    }

    private static void pick(DeductionDialogFragment dialog, int position) {
        // A null view is passed; the screen's item handler gets the position alone.
        dialog.listView.performItemClick(null, position, position);
        shadowOf(Looper.getMainLooper()).idle();
    }

    private JSONObject lastOrder() {
        List<JSONObject> orders = server.orders();
        // The server's most recent order; this throws when no order was made.
        return orders.get(orders.size() - 1);
    }

    private PaymentCallbackInfo success() throws InterruptedException {
        await(() -> !results.isEmpty());
        // The cast fails the test when the latest result is an error instead of a success.
        return (PaymentCallbackInfo) results.get(results.size() - 1);
    }

    private PaymentErrorMsg error() throws InterruptedException {
        await(() -> !results.isEmpty());
        return (PaymentErrorMsg) results.get(results.size() - 1);
    }

    /** A web pay screen started directly for a 6 USD order, its listener the test's. */
    private <T extends Activity> T webPay(Class<T> type) {
        // The static listener is set by hand because these screens are started directly, not
        // through showPay.
        ChargeActivity.paymentListener = listener;
        Intent intent = new Intent(game, type).putExtra("price", 6.0).putExtra("cost_price", 6.0)
                .putExtra("username", USER).putExtra("cid", "0").putExtra("type", "zfb");
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    private static void keyUp(Activity activity, int keyCode) {
        // The key is handed to onKeyUp directly, without the rest of the key dispatch.
        activity.onKeyUp(keyCode, new KeyEvent(KeyEvent.ACTION_UP, keyCode));
    }

    /** The zero-price screen for these extras, its listener the test's. */
    private ZeroPayActivity zeroPay(int id, double money, double discount) {
        // Extras as the order screen would send them; paymoney 0.0 marks a fully covered order.
        ChargeActivity.paymentListener = listener;
        Intent intent = new Intent(game, ZeroPayActivity.class).putExtra("id", id).putExtra("money", money)
                .putExtra("discount", discount).putExtra("paymoney", 0.0).putExtra("cid", "0");
        return Robolectric.buildActivity(ZeroPayActivity.class, intent).setup().get();
    }

    @Test
    public void platformCoinsRefusedByTheServerEndInError() throws Exception {
        // The screen lists a balance of 100 coins, spent elsewhere before the tap.
        server.setBalance(USER, 100);
        ChargeActivity charge = pay("6", "USD");
        // The balance shown stays 100, but the server now holds 0 coins when the order is made.
        server.setBalance(USER, 0);
        choose(charge, 1);
        tapPay(charge);

        PaymentErrorMsg error = error();
        // The server's refusal comes back as error code 0 with its message and the order's 6 USD.
        assertEquals(0, error.code);
        assertEquals("Not enough platform coins", error.msg);
        assertEquals(6.0, error.money, 0);
        assertTrue(charge.isFinishing());
    }

    @Test
    public void platformCoinsPayTheOrder() throws Exception {
        server.setBalance(USER, 100);
        ChargeActivity charge = pay("6", "USD");
        assertEquals("(余额 : 100)", charge.payView.balanceHintView.getText().toString());
        choose(charge, 1);
        // 6 USD at ttbrate 10 is shown as 60.0 coins.
        assertEquals("60.0平台币", charge.payView.payValueText.getText().toString());
        tapPay(charge);

        assertEquals(6.0, success().money, 0);
        // 100 coins less the 60 spent leaves 40 on the server.
        assertEquals(40, server.balance(USER));
        assertEquals("ptb", lastOrder().optString("kind"));
        assertTrue(charge.isFinishing());
    }

    @Test
    public void couponWalletPaysTheOrder() throws Exception {
        // A wallet of 50 is more than the 10 USD order.
        server.setCoupons(USER, 50);
        ChargeActivity charge = pay("10", "USD");
        choose(charge, 2);
        tapPay(charge);

        assertEquals(10.0, success().money, 0);
        assertEquals("djq", lastOrder().optString("kind"));
        assertEquals(10.0, lastOrder().optDouble("money"), 0);
        assertTrue(charge.isFinishing());
    }

    @Test
    public void couponListOffersTheUsersCouponsForTheAmount() throws Exception {
        // Judging by the prices below, addCoupon takes the amount off and then the minimum order:
        // 5 off from 30, while 20 off needs 100, so for a 40 USD order only the first has av "1".
        String five = server.addCoupon(USER, 5, 30);
        server.addCoupon(USER, 20, 100);
        server.setCoupons(USER, 50);
        ChargeActivity charge = pay("40", "USD");
        DeductionDialogFragment dialog = coupons(charge, 2);
        assertEquals("1", dialog.deductions.get(0).getAv());
        assertEquals("0", dialog.deductions.get(1).getAv());

        pick(dialog, 1); // below its minimum: nothing happens
        assertEquals("0", charge.payView.couponId);
        pick(dialog, 0);
        assertEquals(five, charge.payView.couponId);
        // 40 USD less the 5 USD coupon leaves 35.
        assertEquals(35.0, charge.payView.payMoney, 0);
        assertEquals("35.0 USD", charge.payView.payValueText.getText().toString());

        tapPay(charge);
        // The game hears the order's full 40 USD while the server is asked for the 35 left to pay.
        assertEquals(40.0, success().money, 0);
        assertEquals(35.0, lastOrder().optDouble("money"), 0);
    }

    @Test
    public void webPaymentIsConfirmedWhileWaiting() throws Exception {
        ChargeActivity charge = pay("8", "USD");
        // Id 4 is a web channel: the order page opens in the browser with request code 200.
        choose(charge, 4);
        tapPay(charge);

        ShadowActivity.IntentForResult browser = forResult(charge);
        assertEquals(200, browser.requestCode);
        assertEquals(Intent.ACTION_VIEW, browser.intent.getAction());
        JSONObject order = lastOrder();
        assertEquals(server.url() + "/pay/" + order.optString("orderid"), browser.intent.getDataString());
        assertFalse(order.optBoolean("paid"));

        Intent payResult;
        // Started services are skipped until the one whose login_success extra is payResult.
        do payResult = shadowOf(charge).getNextStartedService();
        while (!"payResult".equals(payResult.getStringExtra("login_success")));
        // Running that service starts the confirmation that the wait screen below reports.
        Robolectric.buildService(BaseGameSDKAppService.class, payResult).create().startCommand(0, 1);
        // The user pays on the page and comes back.
        server.markPaid(USER);
        // The browser returns RESULT_CANCELED even after a payment; the order screen finishes and
        // starts WaitConfirmationActivity.
        shadowOf(charge).receiveResult(browser.intent, Activity.RESULT_CANCELED, null);
        assertTrue(charge.isFinishing());
        WaitConfirmationActivity wait = open(WaitConfirmationActivity.class);

        assertEquals(8.0, success().money, 0);
        // daozhangText is shown once the payment is confirmed.
        assertEquals(View.VISIBLE, wait.daozhangText.getVisibility());
    }

    @Test
    public void unpaidWebPaymentIsCancelledWhileWaiting() throws Exception {
        ChargeActivity charge = pay("8", "USD");
        choose(charge, 5);
        tapPay(charge);
        shadowOf(charge).receiveResult(forResult(charge).intent, Activity.RESULT_CANCELED, null);
        WaitConfirmationActivity wait = open(WaitConfirmationActivity.class);

        // Two seconds of main looper time pass with the order unpaid, after which the cancel text
        // is shown.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertEquals(View.VISIBLE, wait.cancelText.getVisibility());
        assertTrue(results.isEmpty());
        wait.cancelText.performClick();
        PaymentErrorMsg error = error();
        // Cancelling reports -99 with the order's 8 USD.
        assertEquals(-99, error.code);
        assertEquals(8.0, error.money, 0);
        assertTrue(wait.isFinishing());
    }

    @Test
    public void zeroPriceIsPaidWithTheCoupon() throws Exception {
        // 10 off a 10 USD order leaves 0 to pay, which sends the order to ZeroPayActivity.
        String coupon = server.addCoupon(USER, 10, 10);
        ChargeActivity charge = pay("10", "USD");
        pick(coupons(charge, 1), 0);
        assertEquals(0.0, charge.payView.payMoney, 0);
        tapPay(charge);

        ShadowActivity.IntentForResult zero = forResult(charge);
        // Request code 400 with channel id 2 and the chosen coupon's id in cid.
        assertEquals(400, zero.requestCode);
        assertEquals(2, zero.intent.getIntExtra("id", -1));
        assertEquals(coupon, zero.intent.getStringExtra("cid"));
        // The zero-price screen is run from its intent; creating it is enough to make the order
        // and report success.
        Robolectric.buildActivity(ZeroPayActivity.class, zero.intent).setup();

        assertEquals(10.0, success().money, 0);
        assertEquals(0.0, lastOrder().optDouble("money"), 0);
    }

    @Test
    public void platformCoinsAreBought() throws Exception {
        ChargeActivity charge = pay("6", "TWD");
        view(charge, "ptb_charge").performClick();
        PtbchargeActivity buy = open(PtbchargeActivity.class);
        await(() -> buy.amountBtns.size() == 4 && PtbchargeActivity.channels != null);
        // The first amount shows 10 USD and its TWD value, 300, i.e. 30 TWD per USD.
        assertEquals("10.0 USD (300.0TWD)", buy.amountBtns.get(0).getText().toString());

        // Nulled so the wait after the second amount button detects the channel list it loads.
        PtbchargeActivity.channels = null;
        buy.amountBtns.get(1).performClick();
        await(() -> PtbchargeActivity.channels != null);
        // The second amount buys 300 coins; at ttbrate 10 that is 30 USD, the pay_money the record
        // shows below.
        assertEquals("余额:300平台币", buy.buyPtbView.getText().toString());
        assertEquals(2, buy.payListView.getAdapter().getCount());
        tapPay(buy);

        ShadowActivity.IntentForResult page = forResult(buy);
        JSONObject order = lastOrder();
        assertEquals(server.url() + "/pay/" + order.optString("orderid"), page.intent.getDataString());
        assertEquals(300, order.optInt("coins"));
        server.markPaid(USER);
        shadowOf(buy).receiveResult(page.intent, Activity.RESULT_CANCELED, null);
        // Pausing and resuming the coin shop makes it fetch the balance again after the paid
        // order.
        opened.get(opened.size() - 1).pause().resume();
        await(() -> BaseGameSDKAppService.ttb == 300);
        assertEquals("平台币:300余额", buy.ptbBalanceView.getText().toString());

        view(buy, "charge_record").performClick();
        PtbRecordActivity records = open(PtbRecordActivity.class);
        await(() -> records.records.size() == 1);
        assertEquals(order.optString("orderid"), records.records.get(0).getOrderid());
        assertEquals("30.00", records.records.get(0).getPay_money()); // the money paid, not the coins

        // A failed order shows its message.
        server.stop();
        tapPay(buy);
        await(() -> ShadowToast.getTextOfLatestToast() != null && ShadowToast.getTextOfLatestToast().startsWith("ptbchagre OnFailed : "));
        assertTrue(results.isEmpty());
    }

    @Test
    public void showPayChecksNetworkLoginAmountAndExchangeInOrder() throws Exception {
        ConnectivityManager cm = (ConnectivityManager) game.getSystemService(Context.CONNECTIVITY_SERVICE);
        // Kept so the network can be restored after the offline call.
        android.net.NetworkInfo network = cm.getActiveNetworkInfo();
        while (shadowOf(game).getNextStartedActivity() != null) ;
        BaseGameSDKManager sdk = BaseGameSDKManager.getInstance(game);

        // Each failure is reported by the first check it fails: a bad amount offline and logged
        // out is a network error, then a login error.
        shadowOf(cm).setActiveNetworkInfo(null);
        // Logged out while offline: the network check comes first, so only a network error is
        // reported.
        BaseGameSDKAppService.isLogin = false;
        sdk.showPay(game, "role1", "x", "s1", "Gems", "", "", listener);
        // Back online but still logged out: this call gets the login error.
        shadowOf(cm).setActiveNetworkInfo(network);
        sdk.showPay(game, "role1", "x", "s1", "Gems", "", "", listener);
        BaseGameSDKAppService.isLogin = true;
        // Null, empty, exponent, negative and leading-space amounts are each refused as a wrong
        // amount.
        for (String money : new String[]{null, "", "1e3", "-5", " 10"}) {
            sdk.showPay(game, "role1", money, "s1", "Gems", "", "", listener);
        }
        server.stop(); // no exchange list
        sdk.showPay(game, "role1", "6", "s1", "Gems", "", "", listener);
        // One network error, one login error, five amount errors and one failed exchange list make
        // 8.
        await(() -> results.size() == 8);

        List<String> messages = new ArrayList<>();
        for (Object result : results) {
            assertEquals(-1, ((PaymentErrorMsg) result).code);
            assertEquals(-1.0, ((PaymentErrorMsg) result).money, 0);
            messages.add(((PaymentErrorMsg) result).msg);
        }
        assertEquals("网络错误，请检查网络", messages.get(0));
        assertEquals("请先登录", messages.get(1));
        for (int i = 2; i < 7; i++) assertEquals("请输入正确的金额", messages.get(i));
        assertTrue(messages.get(7), messages.get(7).startsWith("无法取得币种列表 reason:"));
        // After the failed fetch no exchange data is kept, so no currency dialog or order screen
        // appears.
        assertNull(BaseGameSDKAppService.exchangeObj);
        assertFalse(ShadowDialog.getLatestDialog() instanceof CurrencySelectDialog);
        assertNull(shadowOf(game).getNextStartedActivity());
    }

    @Test
    public void priceFollowsChannelDiscountAndCoupon() throws Exception {
        // A 0.5 discount and a 5 off from 30 coupon on a 50 USD order paid in TWD.
        server.setDiscount(0.5);
        server.addCoupon(USER, 5, 30);
        ChargeActivity charge = pay("50", "TWD");
        CurrencySelectDialog currencies = (CurrencySelectDialog) ShadowDialog.getLatestDialog();
        assertEquals(2, currencies.buttons.size());
        assertEquals("TWD", currencies.buttons.get(1).getText().toString());
        assertEquals("50.0 USD", currencies.usdMoneyView.getText().toString());
        ChargeView view = charge.payView;
        // Opening: the discount applies, shown in USD and in the chosen currency.
        assertEquals("25.0 USD", view.payValueText.getText().toString());
        // 25 USD discounted price at 30 TWD per USD is 750 TWD.
        assertEquals("≈ 750.0 TWD", view.localValueText.getText().toString());
        assertEquals("(5.0折)", view.discountText.getText().toString());

        choose(charge, 2); // coupon wallet: no discount
        assertEquals(50.0, view.payMoney, 0);
        assertEquals("", view.discountText.getText().toString());
        choose(charge, 1); // platform coins: discounted, in coins
        // 50 USD at 0.5 discount is 25 USD, times ttbrate 10 gives 250 coins.
        assertEquals(250.0, view.payMoney, 0);
        assertEquals("250.0平台币", view.payValueText.getText().toString());
        assertEquals("(5.0折)", view.discountText.getText().toString());
        choose(charge, 4); // web channel: discounted
        assertEquals(25.0, view.payMoney, 0);

        pick(coupons(charge, 1), 0); // then the coupon: (50 - 5) * 0.5
        assertEquals(22.5, view.payMoney, 0);
        // The coupon's 5 USD is shown with two decimals.
        assertEquals("5.00 USD抵扣", view.deductionText.getText().toString());
        choose(charge, 2); // coupon wallet: 50 - 5
        assertEquals(45.0, view.payMoney, 0);
        choose(charge, 1); // platform coins: ceil((50 - 5) * 0.5 * 10)
        assertEquals(225.0, view.payMoney, 0);
        choose(charge, 4); // the web order asks the price to pay
        tapPay(charge);
        forResult(charge);
        // The web order is made at the discounted price after the coupon, (50 - 5) * 0.5 = 22.5.
        assertEquals(22.5, lastOrder().optDouble("money"), 0);
    }

    @Test
    public void channelIdChoosesTheScreen() throws Exception {
        // The account holds 20 in platform coupons, above the 6 USD order, so id 3 pays it.
        server.setPlatformCoupons(USER, 20);
        ChargeActivity charge = pay("6", "USD");
        choose(charge, 1); // platform coins short of the price: the coin shop
        tapPay(charge);
        // The coin shop opens in the order's currency.
        assertEquals("USD", open(PtbchargeActivity.class).moneyType);
        assertTrue(results.isEmpty());

        choose(charge, 3); // platform coupons
        tapPay(charge);
        assertEquals(6.0, success().money, 0);
        assertEquals("pt_djq", lastOrder().optString("kind"));

        charge = pay("6", "USD");
        choose(charge, 5); // any other id: the stand-in's page in the browser
        tapPay(charge);
        ShadowActivity.IntentForResult page = forResult(charge);
        assertEquals("zfb", lastOrder().optString("pay_type"));
        assertEquals(server.url() + "/pay/" + lastOrder().optString("orderid"), page.intent.getDataString());
        // A page that answers 300 counts as paid, to be confirmed by the server's notice.
        shadowOf(charge).receiveResult(page.intent, 300, null);
        // The earlier platform coupon success makes the 300 answer the second result; it carries 0
        // as money.
        assertEquals(0.0, success().money, 0);
        assertEquals(2, results.size());
        assertTrue(charge.isFinishing());
    }

    @Test
    public void platformCoinsUnreachableEndInError() throws Exception {
        server.setBalance(USER, 100);
        ChargeActivity charge = pay("6", "USD");
        choose(charge, 1);
        // The server stops after the channel list loaded, so only the coin payment request fails.
        server.stop();
        tapPay(charge);

        assertEquals(6.0, error().money, 0);
        assertTrue(charge.isFinishing());
    }

    @Test
    public void couponWalletUnreachableEndsInError() throws Exception {
        ChargeActivity charge = pay("6", "USD");
        choose(charge, 2);
        server.stop();
        tapPay(charge);

        assertEquals(6.0, error().money, 0);
        assertTrue(charge.isFinishing());
    }

    @Test
    public void discountUnreachableKeepsTheCurrencyAndPayWaitsForChannels() throws Exception {
        while (shadowOf(game).getNextStartedActivity() != null) ;
        // Dialog history reset, as in pay, so the await matches this call's currency dialog.
        ShadowDialog.reset();
        BaseGameSDKManager.getInstance(game).showPay(game, "role1", "6", "s1", "Gems", "", "", listener);
        await(() -> ShadowDialog.getLatestDialog() instanceof CurrencySelectDialog);
        // Stopped after the dialog shows, so the requests made after the currency tap fail.
        server.stop();
        ((CurrencySelectDialog) ShadowDialog.getLatestDialog()).buttons.get(1).performClick();
        ChargeActivity charge = open(ChargeActivity.class);
        // The chosen currency still reaches the order screen even though the discount could not be
        // fetched.
        assertEquals("TWD", charge.getIntent().getStringExtra("money_type"));

        tapPay(charge); // no channel list: nothing to pay with
        // With no channel list the tap does nothing: no result and the screen stays.
        assertNull(ChargeView.channelMessages);
        assertTrue(results.isEmpty());
        assertFalse(charge.isFinishing());
    }

    @Test
    public void channelsWithoutPlatformCoinsAddNoEmptyRow() throws Exception {
        // Without the coin channel the list has 4 rows, with no empty row in its place.
        server.setCoinChannel(false);
        server.addCoupon(USER, 5, 30);
        ChargeActivity charge = pay("40", "USD");
        assertEquals(4, charge.payView.adapter.getCount());
        choose(charge, 4);
        pick(coupons(charge, 1), 0);
        tapPay(charge);
        forResult(charge);
        // The web order is made at 40 - 5 = 35.
        assertEquals(35.0, lastOrder().optDouble("money"), 0);
    }

    @Test
    public void couponOnPlatformCouponsTakesNoDiscount() throws Exception {
        server.setDiscount(0.5);
        server.addCoupon(USER, 5, 30);
        ChargeActivity charge = pay("50", "USD");
        choose(charge, 3);
        pick(coupons(charge, 1), 0);
        // The platform coupon channel takes only the coupon: 50 - 5 = 45, with the 0.5 discount
        // left out.
        assertEquals(45.0, charge.payView.payMoney, 0);
    }

    @Test
    public void couponPriceShowsTheUsdRate() throws Exception {
        // With a USD rate of 0.5, 40 less the 5 coupon is (40 - 5) * 0.5 = 17.5.
        server.setUsdRate(0.5);
        server.addCoupon(USER, 5, 30);
        ChargeActivity charge = pay("40", "USD");
        choose(charge, 2); // coupon wallet
        pick(coupons(charge, 1), 0);
        assertEquals("17.5 USD", charge.payView.payValueText.getText().toString());
        choose(charge, 4); // an ordinary channel
        // The coupon is picked again after the channel changes, and the price keeps the same rate.
        pick(coupons(charge, 1), 0);
        assertEquals("17.5 USD", charge.payView.payValueText.getText().toString());
    }

    @Test
    public void zeroPayVoucherUnreachableEndsInError() throws Exception {
        server.stop();
        // With the server stopped, creating the screen alone reports an error with the order's 10
        // USD.
        ZeroPayActivity zero = zeroPay(2, 10, 1);
        assertEquals(10.0, error().money, 0);
        assertTrue(zero.isFinishing());
    }

    @Test
    public void zeroPayRoundsUnderACommaLocale() {
        Locale locale = Locale.getDefault();
        // The default locale is process-wide, so it is restored in finally; German formatting
        // writes decimals with a comma.
        Locale.setDefault(Locale.GERMANY);
        try {
            // 9.99 at a 0.9 discount is 8.991, which must come out as 8.99 under the comma locale
            // too.
            assertEquals(8.99, zeroPay(-1, 9.99, 0.9).totalMoney, 0);
        } finally {
            Locale.setDefault(locale);
        }
    }

    @Test
    public void jzWebPayKeysGoBackWithoutReportingPayment() throws Exception {
        JZWebPayActivity pay = webPay(JZWebPayActivity.class);
        // While the page can go back, back steps the web view back and the screen stays; volume
        // down does nothing.
        shadowOf(pay.webView).setCanGoBack(true);
        keyUp(pay, KeyEvent.KEYCODE_VOLUME_DOWN);
        keyUp(pay, KeyEvent.KEYCODE_BACK);
        assertEquals(1, shadowOf(pay.webView).getGoBackInvocations());
        assertFalse(pay.isFinishing());

        shadowOf(pay.webView).setCanGoBack(false);
        keyUp(pay, KeyEvent.KEYCODE_BACK);
        assertTrue(pay.isFinishing());
        // Leaving by back sets result code 300 without telling the listener.
        assertEquals(300, shadowOf(pay).getResultCode());
        assertTrue(results.isEmpty());
    }

    @Test
    public void jzOrderQueryReportsOnce() throws Exception {
        ChargeActivity charge = pay("6", "USD");
        WebView web = webPay(JZWebPayActivity.class).webView;
        // A URL containing queryordertz.asp, the order query page.
        String url = "https://pay.example/queryordertz.asp?o=1";
        web.loadUrl(url);
        // Robolectric's web view loads nothing, so the client's callbacks are called by hand,
        // start and then finish.
        shadowOf(web).getWebViewClient().onPageStarted(web, url, null);
        shadowOf(web).getWebViewClient().onPageFinished(web, url);
        // Start and finish both see the query URL, yet the listener hears only once and the order
        // screen finishes.
        assertEquals(1, results.size());
        assertTrue(charge.isFinishing());
    }

    @Test
    public void wxH5PayIgnoresOtherKeys() {
        WXH5PayActivity pay = webPay(WXH5PayActivity.class);
        keyUp(pay, KeyEvent.KEYCODE_VOLUME_UP);
        assertFalse(pay.isFinishing());
        keyUp(pay, KeyEvent.KEYCODE_BACK);
        assertTrue(pay.isFinishing());
        assertEquals(300, shadowOf(pay).getResultCode());
    }

    @Test
    public void wxH5PayStaysWithoutThePaymentApp() {
        WXH5PayActivity pay = webPay(WXH5PayActivity.class);
        // With activity checks on, starting an intent that no installed activity handles throws,
        // as without the payment app.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        // The weixin URL is taken over by the client, and the screen stays open when no app can
        // take it.
        assertTrue(shadowOf(pay.webView).getWebViewClient().shouldOverrideUrlLoading(pay.webView, "weixin://wap/pay?prepayid=1"));
        assertFalse(pay.isFinishing());
    }
}
