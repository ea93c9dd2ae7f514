/*
 * Drives the home page opened from the ball, and each panel it leads to, against the test server.
 * openHome logs in, shows the ball, taps it and waits until the home data are filled. open taps an
 * entry and returns the one view that tap added to the window. Lists are read through their
 * adapters with row, and paging is driven by scrollToEnd, which calls the list's own scroll
 * listener. offline takes the active network away to make requests fail. forgetPanels resets the
 * static flags, toasts and dialogs that would otherwise carry over from one test to the next.
 */
package com.midevio.sdk.sideview;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Looper;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.AbsListView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.midevio.sdk.BaseGameSDKAppService;
import com.midevio.sdk.BaseGameSDKManager;
import com.midevio.sdk.SdkTestCase;
import com.midevio.sdk.dialog.ChangePasswordDialog;
import com.midevio.sdk.domain.ApiCallback;
import com.midevio.sdk.domain.GiftReceiveResult;
import com.midevio.sdk.floatwindow.FloatView;
import com.midevio.sdk.floatwindow.FloatWebActivity;
import com.midevio.sdk.floatwindow.KeFuWebActivity;
import com.midevio.sdk.util.ApiClient;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import java.time.Duration;
import java.util.List;

public class PanelsTest extends SdkTestCase {
    /**
     * Used both to bind the account on the server and to look up the SMS code the server recorded
     * for that number.
     */
    private static final String PHONE = "13800000000";
    private View home;

    @Before
    public void forgetPanels() {
        HomePageWindow.isIdVerified = false;
        // isleft starts true so that homePageToggles can expect show_direction to turn it false
        // and move the page to the right.
        BaseGameSDKAppService.isleft = true;
        BaseGameSDKAppService.isQuickLogin = false;
        ShadowToast.reset();
        ShadowDialog.reset();
        // A game's manifest gives MideVio_AGENT; the coupon list sends it as a form field.
        BaseGameSDKAppService.agentid = "1001";
    }

    private List<View> windowViews() {
        return ((ShadowWindowManagerImpl) Shadow.extract(game.getSystemService(Context.WINDOW_SERVICE))).getViews();
    }

    /** Logs in, shows the ball and taps it; waits for the home page's data. */
    private void openHome(boolean login) throws InterruptedException {
        if (login) login("alice", "secret1");
        BaseGameSDKManager.getInstance(game).showFloatView(null);
        FloatView.instance.floatView.performClick();
        // The tap just added the home page, so it is the last view in the window.
        home = windowViews().get(windowViews().size() - 1);
        // Both the activity text and the third guide must be non-empty before the home page's data
        // count as arrived.
        await(() -> text(home, "main_activity").length() > 0 && text(home, "main_gonglue3").length() > 0);
    }

    /** Taps a home-page entry and returns the panel it added to the window. */
    private View open(String id) {
        int before = windowViews().size();
        view(home, id).performClick();
        // Exactly one new window view shows the tap opened a panel. Views are appended, so the new
        // one sits at index before.
        assertEquals(before + 1, windowViews().size());
        return windowViews().get(before);
    }

    private static String text(View root, String id) {
        return ((TextView) view(root, id)).getText().toString();
    }

    private static View row(ListView list, int position) {
        // With no view to reuse, getView builds a fresh row from the adapter's current data, so
        // rows read after a change show the new values without a relayout.
        return list.getAdapter().getView(position, null, list);
    }

    private static void idleFor(long ms) {
        // Advances the main looper's clock by ms and runs the work that falls due, such as delayed
        // closes.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    /** Takes the device's network away, or gives it back. */
    private void offline(boolean off) {
        ConnectivityManager cm = (ConnectivityManager) game.getSystemService(Context.CONNECTIVITY_SERVICE);
        // The current NetworkInfo is saved on going offline so that going back online restores it.
        // Calling offline(false) before any offline(true) would set it to null.
        if (off) network = cm.getActiveNetworkInfo();
        shadowOf(cm).setActiveNetworkInfo(off ? null : network);
    }

    private NetworkInfo network;

    private String clip() {
        return ((ClipboardManager) game.getSystemService(Context.CLIPBOARD_SERVICE)).getPrimaryClip().getItemAt(0).getText().toString();
    }

    /** The list laid out, shown to its last row and left to rest, as a fling to the end does. */
    private static void scrollToEnd(ListView list) {
        // The list is given a 320 by 2000 size and laid out before its listener is called.
        list.measure(View.MeasureSpec.makeMeasureSpec(320, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 320, 2000);
        AbsListView.OnScrollListener listener = shadowOf(list).getOnScrollListener();
        int count = list.getAdapter().getCount();
        // First visible 0, with visible and total both equal to count, means the last row is on
        // screen; six guides give (0, 6, 6).
        listener.onScroll(list, 0, count, count);
        // The panels get the end position first and the idle state second, in that order, as after
        // a fling.
        listener.onScrollStateChanged(list, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
    }

    @Test
    public void homePageFilledFromStandIn() throws Exception {
        login("alice", "secret1");
        // The balance is set before the home page opens, so its first request already shows 25.
        server.setBalance("alice", 25);
        openHome(false);

        assertTrue(text(home, "main_user").endsWith("alice"));
        // Only the endings are compared; the label text before the username and the balance is
        // left unchecked.
        assertTrue(text(home, "main_ttb").endsWith(":25"));
        assertEquals("10%", text(home, "main_fanli"));
        assertEquals("Welcome to Demo Game", text(home, "main_activity"));
        assertEquals("Guide 1", text(home, "main_gonglue1"));
        assertEquals("Guide 3", text(home, "main_gonglue3"));
        assertEquals(View.VISIBLE, view(home, "main_li_3").getVisibility());
    }

    @Test
    public void homePageCopiesUsernameOpensUserCentreAndService() throws Exception {
        openHome(true);
        view(home, "copy_user").performClick();
        assertEquals("alice", clip());

        view(home, "main_coin").performClick();
        Intent intent = shadowOf(game).getNextStartedActivity();
        // The user centre opens as a FloatWebActivity whose address travels in the url extra.
        Uri url = Uri.parse(intent.getStringExtra("url"));
        assertEquals("/appview/User/sdkuser", url.getPath());
        assertEquals("email", url.getQueryParameter("type"));
        assertEquals("Zh", url.getQueryParameter("language"));
        ActivityController<FloatWebActivity> page = Robolectric.buildActivity(FloatWebActivity.class, intent).setup();
        // The balance changes while the page is open, so main_ttb showing 40 after destroy shows
        // the home page asked again once the page was closed.
        server.setBalance("alice", 40);
        page.pause().stop().destroy();
        await(() -> text(home, "main_ttb").endsWith(":40"));

        view(home, "wancms_re5").performClick();
        intent = shadowOf(game).getNextStartedActivity();
        assertEquals(KeFuWebActivity.class.getName(), intent.getComponent().getClassName());
        KeFuWebActivity service = Robolectric.buildActivity(KeFuWebActivity.class, intent).setup().get();
        // The service page's window takes the home page's width.
        assertEquals(home.getLayoutParams().width, service.getWindow().getAttributes().width);
    }

    @Test
    public void activityBannerOpensOnlyOnceTheHomeDataArrived() throws Exception {
        login("alice", "secret1");
        BaseGameSDKManager.getInstance(game).showFloatView(null);
        FloatView.instance.floatView.performClick();
        home = windowViews().get(windowViews().size() - 1);
        view(home, "mian_re_huodong").performClick(); // the home data are still on their way
        // Before the home data arrive, the banner tap adds no window: the home page is still the
        // last view.
        assertEquals(home, windowViews().get(windowViews().size() - 1));
        await(() -> text(home, "main_activity").length() > 0);
        open("mian_re_huodong");
        // Once the data are in, the banner opens the H5 window on an address ending in /page/news.
        assertTrue(shadowOf(H5ChargeWindow.instance.webView).getLastLoadedUrl().endsWith("/page/news"));
    }

    @Test
    public void homePageToggles() throws Exception {
        openHome(true);
        view(home, "show_direction").performClick();
        assertFalse(BaseGameSDKAppService.isleft);
        // The page moves to the right and stays anchored at the top.
        assertEquals(Gravity.RIGHT | Gravity.TOP, ((WindowManager.LayoutParams) home.getLayoutParams()).gravity);

        // Turning the ball off asks first: cancel keeps it, confirm hides it.
        view(home, "float_open_close").performClick();
        Dialog tips = ShadowDialog.getLatestDialog();
        view(tips.getWindow().getDecorView(), "cancle").performClick();
        assertTrue(BaseGameSDKAppService.isopenfloat);
        view(home, "float_open_close").performClick();
        tips = ShadowDialog.getLatestDialog();
        view(tips.getWindow().getDecorView(), "sure").performClick();
        assertFalse(BaseGameSDKAppService.isopenfloat);
        // Confirming also hides the ball.
        assertEquals(View.GONE, FloatView.floatLayout.getVisibility());
        view(home, "float_open_close").performClick();
        // Turning the ball back on needs no confirmation: the flag is true straight after the tap.
        assertTrue(BaseGameSDKAppService.isopenfloat);

        view(home, "quick_open_close").performClick();
        assertTrue(BaseGameSDKAppService.isQuickLogin);
        // The quick-login choice is also saved as isquicklogin in the user_setting preferences.
        assertTrue(game.getSharedPreferences("user_setting", Context.MODE_PRIVATE).getBoolean("isquicklogin", false));
    }

    @Test
    public void giftPageClaimsAGiftThenCopiesItsCode() throws Exception {
        openHome(true);
        View panel = open("wancms_re3");
        ListView list = view(panel, "gift_list");
        await(() -> list.getAdapter().getCount() == 3);
        assertEquals("Gift pack 1", text(row(list, 0), "item_gift_name"));

        view(row(list, 0), "item_gift_fuzhi").performClick();
        // The claim rebuilds the list, so the wait also checks that the first gift's status reads
        // "1"; row 0 then shows the code.
        await(() -> list.getAdapter().getCount() == 3 && GiftPage.instance.gifts.get(0).getGetstatus().equals("1"));
        String code = text(row(list, 0), "item_gift_number");
        assertTrue(code.startsWith("GIFT1-"));
        // Tapping the same button on a claimed gift copies its code instead of claiming it again.
        view(row(list, 0), "item_gift_fuzhi").performClick();
        assertEquals(code, clip());

        view(panel, "close").performClick();
        // The panel closes after a delay, so simulated time moves a second on before the window is
        // checked.
        idleFor(1000);
        assertFalse(windowViews().contains(panel));
        assertTrue(windowViews().contains(home));
    }

    @Test
    public void giftClaimedAfterTheLastPageLetsLaterPagesLoadAgain() throws Exception {
        // Two gifts a page out of three, so reaching the end loads a second page holding one.
        server.setGiftPageSize(2);
        openHome(true);
        ListView list = view(open("wancms_re3"), "gift_list");
        await(() -> list.getAdapter().getCount() == 2);
        scrollToEnd(list);
        await(() -> GiftPage.instance.loadedAll && list.getAdapter().getCount() == 3);

        view(row(list, 0), "item_gift_fuzhi").performClick();
        // Claiming reloads from the first page, so the count falls back to 2. The next scroll must
        // then fetch page two again even though loadedAll was set before.
        await(() -> list.getAdapter().getCount() == 2 && GiftPage.instance.gifts.get(0).getGetstatus().equals("1"));
        // Setting it to 0 puts the last paging far in the past, so the 2 s limit does not drop
        // this scroll.
        GiftPage.instance.previousScrollTime = 0; // the list pages at most every 2 s
        scrollToEnd(list);
        await(() -> list.getAdapter().getCount() == 3);
    }

    @Test
    public void giftClaimAnsweredWithNoResultShowsAnEmptyToast() throws Exception {
        openHome(true);
        ListView list = view(open("wancms_re3"), "gift_list");
        await(() -> list.getAdapter().getCount() == 3);
        String[] urls = ApiClient.instance.baseUrls;
        // Here receiveGift answers success with null at once, on the calling thread. The base URLs
        // are copied over so other requests still reach the server.
        ApiClient.instance = new ApiClient(game) {
            @Override
            public void receiveGift(String cardId, ApiCallback<GiftReceiveResult> callback) {
                callback.OnSuccess(null);
            }
        };
        ApiClient.instance.baseUrls = urls;
        view(row(list, 0), "item_gift_fuzhi").performClick();
        // The answer is synchronous, so the toast can be read straight after the click.
        assertEquals("", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void dealWindowListsTrades() throws Exception {
        openHome(true);
        ListView list = view(open("wancms_re4"), "deal_list");
        await(() -> list.getAdapter().getCount() == 3);
        assertEquals("Level 20 account", text(row(list, 0), "item_title"));
    }

    @Test
    public void strategyPanelGuideOpensInH5Window() throws Exception {
        openHome(true);
        ListView list = view(open("main_gonglue_more"), "fragment_gonglue_list");
        await(() -> list.getAdapter().getCount() == 6);
        assertEquals("Guide 1", text(row(list, 0), "item_gonglue"));

        // Clicks the first row as item position 0 with id 0.
        list.performItemClick(row(list, 0), 0, 0);
        assertTrue(windowViews().contains(H5ChargeWindow.rootView));
        // The first guide opens with id=1 in its address.
        assertTrue(shadowOf(H5ChargeWindow.instance.webView).getLastLoadedUrl().endsWith("/page/guide?id=1"));
    }

    @Test
    public void h5WindowHandsPhoneAndChatLinksOn() throws Exception {
        openHome(true);
        view(home, "main_li_1").performClick();
        WebView web = H5ChargeWindow.instance.webView;
        WebViewClient client = shadowOf(web).getWebViewClient();
        // Returning true keeps the WebView from loading the link; a tel: link is handed to the
        // dialer as ACTION_DIAL with the same URI.
        assertTrue(client.shouldOverrideUrlLoading(web, "tel:10000"));
        Intent dial = shadowOf(game).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:10000", dial.getDataString());
        // An mqqapi link is also taken out of the WebView and started as an activity with that URI
        // as its data.
        assertTrue(client.shouldOverrideUrlLoading(web, "mqqapi://card/show_pslcard?uin=10000"));
        assertEquals("mqqapi://card/show_pslcard?uin=10000", shadowOf(game).getNextStartedActivity().getDataString());
    }

    @Test
    public void h5WindowAnswersThePagesFileChooser() throws Exception {
        openHome(true);
        view(home, "main_li_1").performClick();
        WebView web = H5ChargeWindow.instance.webView;
        Uri[][] answers = {new Uri[0]};
        // answers[0] starts as an empty array, so finding null there shows the callback was
        // called, and called with null.
        shadowOf(web).getWebChromeClient().onShowFileChooser(web, files -> answers[0] = files, null);
        assertNull(answers[0]);
    }

    @Test
    public void messagePanelListsMessagesAndOpensOne() throws Exception {
        openHome(true);
        ListView list = view(open("message_lin"), "list");
        // Ten messages make the first page.
        await(() -> list.getAdapter().getCount() == 10);
        assertEquals("Message 1", text(row(list, 0), "title"));

        list.performItemClick(row(list, 0), 0, 0);
        View page = H5ChargeWindow.rootView;
        assertTrue(windowViews().contains(page));
        view(page, "iv_cancel").performClick();
        // Like the gift panel, the page closes after a delay.
        idleFor(1000);
        assertFalse(windowViews().contains(page));
    }

    @Test
    @Config(qualifiers = "zh-rCN")
    public void couponWindowReceivesACouponShownInMyCoupons() throws Exception {
        openHome(true);
        assertEquals(View.VISIBLE, view(home, "main_djq_more").getVisibility());
        View panel = open("main_djq_more");
        ListView list = view(panel, "coupon_list");
        await(() -> list.getAdapter().getCount() == 3);

        list.performItemClick(row(list, 0), 0, 0);
        // Receiving a coupon takes it out of the list, so three become two.
        await(() -> list.getAdapter().getCount() == 2);
        assertEquals("Coupon received", ShadowToast.getTextOfLatestToast());

        view(panel, "my_coupon").performClick();
        ListView mine = view(MyCouponWindow.getRootView(), "coupon_list");
        assertTrue(windowViews().contains(MyCouponWindow.getRootView()));
        await(() -> mine.getAdapter().getCount() == 1);
        // My coupons then holds just the one received, with its amount shown as 5.00.
        assertEquals("5.00", text(row(mine, 0), "coupon_number"));
    }

    @Test
    @Config(qualifiers = "zh-rCN")
    public void couponsClaimedTogetherLeaveTheRowNotTapped() throws Exception {
        openHome(true);
        ListView list = view(open("main_djq_more"), "coupon_list");
        await(() -> list.getAdapter().getCount() == 3);
        list.performItemClick(row(list, 0), 0, 0);
        while (shadowOf(Looper.getMainLooper()).isIdle()) Thread.sleep(10); // its answer waits to be run
        list.performItemClick(row(list, 1), 1, 0);
        await(() -> list.getAdapter().getCount() == 1);
        // The one coupon left, worth 20.00, is the one not tapped, so both claims reached the
        // coupons that were tapped.
        assertEquals("20.00", text(row(list, 0), "coupon_number"));
    }

    @Test
    public void trumpetWindowRenamesASubAccount() throws Exception {
        login("alice", "secret1");
        // The sub-account is added before the home page opens; the server names it alice_1, as
        // checked below.
        server.addSubAccount("alice", "Knight");
        openHome(false);
        ListView list = view(open("trumpet_lin"), "trumpet_list");
        await(() -> list.getAdapter().getCount() == 1);
        View row = row(list, 0);
        assertEquals("Knight", text(row, "trumpet_name"));

        view(row, "change_nickname").performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) view(dialog.getWindow().getDecorView(), "et_nick")).setText("Mage");
        view(dialog.getWindow().getDecorView(), "btn_in").performClick();
        // The dialog closes once the rename succeeds.
        await(() -> !dialog.isShowing());
        assertEquals("Mage", text(row, "trumpet_name"));
        // Only the nickname changes; the sub-account's username stays alice_1.
        assertEquals("alice_1", TrumpetWindow.instance.mTrumpet.get(0).getUsername());

        // Opening the panel again fetches the list anew, so Mage comes from the server and not
        // from the old row.
        ListView again = view(open("trumpet_lin"), "trumpet_list");
        await(() -> again.getAdapter().getCount() == 1);
        assertEquals("Mage", text(row(again, 0), "trumpet_name"));
    }

    @Test
    public void identifyPanelPassesTheRealNameCheck() throws Exception {
        // Then, after the float menu's account switch, a player not yet checked opens the panel too.
        for (String[] player : new String[][]{{"alice", "main_renzheng"}, {"bob", "real_name_lin"}}) {
            // Bob's round starts with an account switch from alice's home page. home is only set
            // after the first round, so the loop order matters.
            if (player[0].equals("bob")) view(home, "switch_text").performClick();
            login(player[0], "secret1");
            openHome(false);
            // Bob also starts unchecked even though alice passed, so the switch clears the flag.
            assertFalse(HomePageWindow.isIdVerified);
            ShadowToast.reset();
            View panel = open(player[1]);
            ((EditText) view(panel, "et_username")).setText("Li Lei");
            ((EditText) view(panel, "et_identify")).setText("110101199001011234");
            view(panel, "btn_in").performClick();
            await(() -> "Real-name check passed".equals(ShadowToast.getTextOfLatestToast()));
            // Half a second lets the panel close after the toast.
            idleFor(500);
            assertTrue(HomePageWindow.isIdVerified);
            assertFalse(windowViews().contains(panel));
        }
    }

    @Test
    public void identifyPanelCanBeSentAgainAfterANetworkFailure() throws Exception {
        openHome(true);
        View panel = open("real_name_lin");
        ((EditText) view(panel, "et_username")).setText("Li Lei");
        ((EditText) view(panel, "et_identify")).setText("110101199001011234");
        offline(true);
        view(panel, "btn_in").performClick();
        // After the failed send the button is still clickable, so the form can be sent again
        // unchanged.
        assertTrue(view(panel, "btn_in").isClickable());
        offline(false);
        view(panel, "btn_in").performClick();
        await(() -> "Real-name check passed".equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void changePasswordNeedsABoundPhoneThenTakesTheSmsCode() throws Exception {
        openHome(true);
        view(home, "change_password_lin").performClick();
        assertEquals("请先绑定手机", ShadowToast.getTextOfLatestToast());
        // Without a bound phone the tap only shows a toast and opens no ChangePasswordDialog.
        assertFalse(ShadowDialog.getLatestDialog() instanceof ChangePasswordDialog);

        server.setPhone("alice", PHONE);
        // The home page is closed and opened again so that it reads the new phone binding.
        view(home, "close").performClick();
        openHome(false);
        view(home, "change_password_lin").performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        View form = dialog.getWindow().getDecorView();
        ((EditText) view(form, "et_phone")).setText(PHONE);
        view(form, "btn_get_identifycode").performClick();
        // The server records the code it sent to the phone, and the form is filled from that
        // record.
        await(() -> server.lastSmsCode(PHONE) != null);
        ((EditText) view(form, "et_yzm")).setText(server.lastSmsCode(PHONE));
        ((EditText) view(form, "et_password")).setText("newpass1");
        view(form, "btn_in").performClick();
        await(() -> !dialog.isShowing());
        assertEquals("Password changed", ShadowToast.getTextOfLatestToast());
        // Once used, the code is no longer on record.
        assertNull(server.lastSmsCode(PHONE)); // used
    }

    @Test
    public void pagingLoadsNextPagesUntilTheLast() throws Exception {
        openHome(true);
        // Guides: 8 on the stand-in, 6 a page.
        ListView guides = view(open("main_gonglue_more"), "fragment_gonglue_list");
        await(() -> guides.getAdapter().getCount() == 6);
        scrollToEnd(guides);
        // The second page brings the last two guides and marks the end.
        await(() -> guides.getAdapter().getCount() == 8);
        assertTrue(StrategyPanel.instance.lastPageReached);
        scrollToEnd(guides);
        assertEquals("没有更多了", ShadowToast.getTextOfLatestToast());
        // A scroll past the end only shows a toast; the page counter stays at 2.
        assertEquals(2, StrategyPanel.instance.page);

        // Messages: 12, ten a page, pages counted from 0; past the end nothing is added.
        ListView messages = view(open("message_lin"), "list");
        await(() -> messages.getAdapter().getCount() == 10);
        scrollToEnd(messages);
        await(() -> messages.getAdapter().getCount() == 12);
        scrollToEnd(messages);
        idleFor(300);
        // The third scroll still moves page to 2 even though that page is empty, and the count
        // stays 12. Simulated time moves on first so delayed work can run.
        await(() -> MessagePanel.instance.page == 2);
        assertEquals(12, messages.getAdapter().getCount());

        // Gifts and trades: one page, so the end says there is no more.
        ShadowToast.reset();
        ListView gifts = view(open("wancms_re3"), "gift_list");
        await(() -> GiftPage.instance.loadedAll);
        scrollToEnd(gifts);
        // One page of gifts: the end shows a toast and page stays 1.
        assertEquals("没有更多了", ShadowToast.getTextOfLatestToast());
        assertEquals(1, GiftPage.instance.page);
        ListView deals = view(open("wancms_re4"), "deal_list");
        await(() -> DealWindow.instance.allLoaded);
        scrollToEnd(deals);
        // The trade panel shows its own end text and sets allLoaded instead of loadedAll.
        assertEquals("沒有更多数据", ShadowToast.getTextOfLatestToast());
        assertEquals(1, DealWindow.instance.page);
    }

    @Test
    public void strategyPanelAsksAgainForAPageThatFailed() throws Exception {
        openHome(true);
        ListView guides = view(open("main_gonglue_more"), "fragment_gonglue_list");
        await(() -> guides.getAdapter().getCount() == 6);
        offline(true);
        // The failed request must not count the page as loaded, so the scroll made back online
        // fetches it again and reaches 8.
        scrollToEnd(guides);
        offline(false);
        scrollToEnd(guides);
        await(() -> guides.getAdapter().getCount() == 8);
    }
}
