/*
 * Robolectric tests that drive the SDK's login screen the way a game would: showLogin is called
 * with a Game recorder as both listeners, the test taps tabs and buttons in the started
 * LoginActivity, and then checks what the recorder heard, which dialogs and toasts appeared, what
 * the test server received and which service intents were started. Static flags on the
 * registration fragments and on BaseGameSDKAppService are shared by every test, so
 * forgetLoginState sets them before each test and stopHeartbeat clears isreadsend after it. The
 * WeChat tests skip the screen: they start WXEntryActivity with a sign-in code, point the token
 * and user-info addresses at a closed port or at the server's HTTPS endpoint, and read the outcome
 * from BaseApplication.status.
 */
package com.midevio.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.midevio.sdk.db.UserLoginDao;
import com.midevio.sdk.dialog.SaveImageDialog;
import com.midevio.sdk.domain.LoginErrorMsg;
import com.midevio.sdk.domain.LoginEventType;
import com.midevio.sdk.domain.LogincallBack;
import com.midevio.sdk.domain.OnLoginEventListener;
import com.midevio.sdk.domain.OnLoginListener;
import com.midevio.sdk.floatwindow.FloatWebActivity;
import com.midevio.sdk.ui.LoginActivity;
import com.midevio.sdk.ui.UpdateDialog;
import com.midevio.sdk.util.BaseApplication;
import com.midevio.sdk.util.SdkUtils;
import com.midevio.sdk.view.IdentifyDialog;
import com.midevio.sdk.view.LoadingDialog;
import com.midevio.sdk.view.PhoneRegisterFragment;
import com.midevio.sdk.view.QuickRegisterFragment;
import com.midevio.sdk.wxapi.WXEntryActivity;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import javax.net.ssl.HttpsURLConnection;

import standin.MidevioServer;

public class LoginTest extends SdkTestCase {

    /** What the game's listeners were told, and whether on the UI thread. */
    static class Game implements OnLoginListener, OnLoginEventListener {
        /**
         * Stays null until loginSuccess runs, so tests await it becoming non-null rather than
         * checking once.
         */
        LogincallBack success;
        LoginErrorMsg error;
        /**
         * Kept in arrival order, so a test can compare the whole sequence of event types, not just
         * membership.
         */
        final List<LoginEventType> events = new ArrayList<>();
        /**
         * Sticky through |=, so a single callback off the main looper's thread fails the test even
         * if later ones arrive on it.
         */
        boolean offUiThread;

        @Override
        public void loginSuccess(LogincallBack callBack) {
            offUiThread |= Looper.myLooper() != Looper.getMainLooper();
            success = callBack;
        }

        @Override
        public void loginError(LoginErrorMsg msg) {
            offUiThread |= Looper.myLooper() != Looper.getMainLooper();
            error = msg;
        }

        @Override
        public void onLoginEvent(String message, String code, String method, LoginEventType type) {
            offUiThread |= Looper.myLooper() != Looper.getMainLooper();
            events.add(type);
        }
    }

    @Before
    public void forgetLoginState() {
        // The fragments read these static agreed flags before submitting; presetting them to true
        // keeps registrations from stopping at the agreement check, and a tap on iv_agree toggles
        // it off again.
        PhoneRegisterFragment.agreed = true;
        QuickRegisterFragment.agreed = true;
        // ttb is the platform coin balance; zeroing it lets the balance test tell the fetched 25
        // apart from a value left by an earlier test.
        BaseGameSDKAppService.ttb = 0;
        // Clears recorded dialogs and toasts, so getLatestDialog and getTextOfLatestToast see only
        // this test's; emptyFieldsAreRefusedBeforeAnyRequest relies on getLatestDialog staying
        // null.
        ShadowDialog.reset();
        ShadowToast.reset();
    }

    @After
    public void stopHeartbeat() {
        // A static flag outlives the test instance, so it is cleared after every test to keep it
        // from carrying into the next one.
        BaseGameSDKAppService.isreadsend = false;
    }

    private LoginActivity open(Game game) throws InterruptedException {
        // this.game is the host activity inherited from SdkTestCase, while the parameter game is
        // the recorder passed as both the login and the event listener.
        BaseGameSDKManager.getInstance(this.game).showLogin(this.game, game, game);
        LoginActivity login = started(this.game, LoginActivity.class);
        // With no saved account the screen turns to the last tab, quick registration.
        await(() -> login.viewPager.getCurrentItem() == 2);
        return login;
    }

    /** Taps the tab and returns its page. */
    private static View tab(LoginActivity login, int index) {
        // Selecting a tab only posts the page switch to the main looper; idling runs it, so the
        // fragment's view exists and is current before the caller types into it.
        login.tabLayout.getTabAt(index).select();
        shadowOf(Looper.getMainLooper()).idle();
        return login.fragments.get(index).getView();
    }

    private static void type(View root, String id, String text) {
        ((EditText) view(root, id)).setText(text);
    }

    private static String text(View root, String id) {
        return ((TextView) view(root, id)).getText().toString();
    }

    private static String toast() {
        // Null when no toast has been shown since the reset in forgetLoginState.
        return ShadowToast.getTextOfLatestToast() == null ? null : ShadowToast.getTextOfLatestToast().toString();
    }

    private static Intent startedService() {
        Intent intent;
        // Each call consumes the started-service queue, dropping intents whose login_success extra
        // holds another value, so a second call won't return the same intent.
        while ((intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()) != null) {
            if ("login_success".equals(intent.getStringExtra("login_success"))) {
                return intent;
            }
        }
        return null;
    }

    @Test
    public void accountLoginReachesGameAndUserIsOfferedNextTime() throws Exception {
        server.addAccount("alice", "secret1");
        Game game = new Game();
        LoginActivity login = open(game);
        View tab = tab(login, 0);
        submit(tab, "alice", "secret1");
        // Read right after the tap and before any waiting, so this is the dialog shown while the
        // login request is still in flight.
        Dialog loading = ShadowDialog.getLatestDialog();
        assertTrue(loading instanceof LoadingDialog && loading.isShowing());

        await(() -> game.success != null);
        assertEquals("alice", game.success.username);
        assertTrue(game.success.logintime > 0);
        assertEquals(32, game.success.sign.length());
        // Every listener call, success and events alike, must have come on the main looper's
        // thread.
        assertFalse(game.offUiThread);
        assertFalse(loading.isShowing());
        assertTrue(login.isFinishing());
        assertEquals(List.of(LoginEventType.LOGIN_VIEW_SHOW, LoginEventType.LOGIN_START, LoginEventType.LOGIN_SUCCESS), game.events);
        // A successful login also starts BaseGameSDKAppService with the login_success extra set to
        // login_success.
        assertNotNull(startedService());
        assertTrue(UserLoginDao.getInstance(login).hasUser("alice"));

        // Next time the saved account is filled in (and, quick login being on, logged in again).
        Game next = new Game();
        // A second showLogin with a fresh recorder checks that the saved account is reused and
        // reaches the new listener.
        BaseGameSDKManager.getInstance(this.game).showLogin(this.game, next, next);
        LoginActivity again = started(this.game, LoginActivity.class);
        await(() -> next.success != null);
        assertEquals("alice", text(again.accountFragment.getView(), "et_username"));
        assertEquals("secret1", text(again.accountFragment.getView(), "et_password"));
        assertEquals("alice", next.success.username);
    }

    @Test
    public void serviceFetchesPlatformCoinBalanceAfterLogin() throws Exception {
        // Drops services started by earlier steps, so startedService returns the one from this
        // login.
        shadowOf(RuntimeEnvironment.getApplication()).clearStartedServices();
        login("carol", "pw123456");
        server.setBalance("carol", 25);
        Intent intent = startedService();
        // Robolectric records started services without running them; building the service from the
        // intent and calling startCommand runs it, after setBalance, so it reads 25.
        Robolectric.buildService(BaseGameSDKAppService.class, intent).create().startCommand(0, 1);
        await(() -> BaseGameSDKAppService.ttb == 25);
    }

    @Test
    public void phoneRegistrationSendsCodeCountsDownAndLogsIn() throws Exception {
        Game game = new Game();
        LoginActivity login = open(game);
        View tab = tab(login, 1);
        Button codeButton = view(tab, "btn_get_identifycode");
        String label = codeButton.getText().toString();
        type(tab, "et_phone", "13800138000");
        codeButton.performClick();
        // The button is disabled once the code request has succeeded and the countdown has begun.
        await(() -> !codeButton.isEnabled());
        // During the countdown the label is a number of seconds followed by the second string
        // resource, so it differs from the original label.
        assertTrue(codeButton.getText().toString().matches("\\d+" + login.getString(R.string.second)));
        assertFalse(label.equals(codeButton.getText().toString()));
        assertEquals("86", server.lastSmsCountry("13800138000")); // no country picked: the default one

        // The code the server last sent to this phone is typed back, as the user would type it
        // from the message.
        type(tab, "et_yzm", server.lastSmsCode("13800138000"));
        type(tab, "et_password", "phonepw1");
        view(tab, "sumbit").performClick();
        await(() -> game.success != null);
        assertEquals("13800138000", game.success.username);
        assertTrue(game.events.contains(LoginEventType.ACCOUNT_REGISTER_SUCCESS));
        assertTrue(game.events.contains(LoginEventType.LOGIN_SUCCESS));
    }

    @Test
    public void quickRegistrationShowsAccountImageThenLogsIn() throws Exception {
        Game game = new Game();
        LoginActivity login = open(game);
        View tab = tab(login, 2);
        // Quick registration fills in a username by itself; the test waits for it before reading
        // it.
        await(() -> text(tab, "et_username").startsWith("mv"));
        String user = text(tab, "et_username");
        view(tab, "sumbit").performClick();
        await(() -> ShadowDialog.getLatestDialog() instanceof SaveImageDialog);
        Dialog saved = ShadowDialog.getLatestDialog();
        assertEquals(user, text(saved.getWindow().getDecorView(), "save_user"));
        // The account image dialog comes first; the game is not told of the login while it is
        // open.
        assertNull(game.success);

        // Cancelling the image dialog is enough to let the login go on.
        view(saved.getWindow().getDecorView(), "btn_cancel").performClick();
        await(() -> game.success != null);
        assertEquals(user, game.success.username);
        assertTrue(game.events.contains(LoginEventType.QUICK_REGISTER_SUCCESS));
    }

    @Test
    public void agreementAndForgottenPasswordOpenStandInPages() throws Exception {
        LoginActivity login = open(new Game());
        view(tab(login, 0), "iv_pwdishow").performClick();
        FloatWebActivity forget = started(login, FloatWebActivity.class);
        // The forgotten-password icon opens FloatWebActivity on the server's forgetpwd page with
        // these query values.
        assertEquals(server.url() + "/appview/User/forgetpwd?type=email&version=JSG", shadowOf(forget.webView).getLastLoadedUrl());

        view(tab(login, 1), "tv_user_aggrement").performClick();
        FloatWebActivity agreement = started(login, FloatWebActivity.class);
        assertEquals(server.url() + "/sdkapicoupon/Agreement/xieyi", shadowOf(agreement.webView).getLastLoadedUrl());
    }

    private static void submit(View tab, String user, String password) {
        type(tab, "et_username", user);
        type(tab, "et_password", password);
        view(tab, "sumbit").performClick();
    }

    private static View latestDialog() {
        return ShadowDialog.getLatestDialog().getWindow().getDecorView();
    }

    @Test
    public void loginReplyBranches() throws Exception {
        server.addAccount("dave", "right1");
        Game game = new Game();
        LoginActivity login = open(game);
        View tab = tab(login, 0);

        // Wrong password: loginError with the server's code and message; the screen stays.
        submit(tab, "dave", "wrong1");
        await(() -> game.error != null);
        // The recorder receives the server's own code and message unchanged.
        assertEquals(-2, game.error.code);
        assertEquals("Wrong password", game.error.msg);
        assertEquals(LoginEventType.LOGIN_FAILED, game.events.get(game.events.size() - 1));
        assertFalse(login.isFinishing());

        // -100: the update dialog, whose button opens the download address; the game hears nothing.
        game.error = null;
        // The server now answers logins with -100 and this download address, which the update
        // dialog's sure button opens.
        server.setUpdateRequired(server.url() + "/page/news");
        submit(tab, "dave", "right1");
        await(() -> ShadowDialog.getLatestDialog() instanceof UpdateDialog);
        view(latestDialog(), "sure").performClick();
        // The sure button starts an ACTION_VIEW intent for the address, which Robolectric records
        // rather than runs.
        Intent browser = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, browser.getAction());
        assertEquals(server.url() + "/page/news", browser.getDataString());
        assertNull(game.error);
        assertNull(game.success);
        // The update dialog is dismissed and the update answer switched off so the next submission
        // takes another branch.
        ShadowDialog.getLatestDialog().dismiss();
        server.setUpdateRequired(null);

        // Real name asked for: the identify dialog refuses an empty name, then a valid ID logs in.
        server.setRealNameRequired(true);
        submit(tab, "dave", "right1");
        await(() -> ShadowDialog.getLatestDialog() instanceof IdentifyDialog);
        View identify = latestDialog();
        view(identify, "btn_in").performClick();
        // An empty name is refused locally with a toast, and the login goes no further.
        assertEquals(login.getString(R.string.toast_auth_name_null), toast());
        assertNull(game.success);
        type(identify, "et_username", "Li Lei");
        type(identify, "et_identify", "11010119900101123X");
        view(identify, "btn_in").performClick();
        await(() -> game.success != null);
        assertEquals("dave", game.success.username);
        // After a valid name and ID the service's static RealNameType is 1, and the same value is
        // passed to the game.
        assertEquals(1, BaseGameSDKAppService.RealNameType);
        assertEquals(1, game.success.RealNameType); // the game hears the checked state
        assertFalse(game.offUiThread);
    }

    @Test
    public void emptyFieldsAreRefusedBeforeAnyRequest() throws Exception {
        Game game = new Game();
        LoginActivity login = open(game);

        // Account: the password is checked first, then the username.
        View account = tab(login, 0);
        submit(account, "", "");
        // With both fields empty the password message wins, which shows the password is checked
        // first.
        assertEquals(login.getString(R.string.login_order_hint_password), toast());
        submit(account, "", "pw1234");
        assertEquals(login.getString(R.string.login_order_hint_user), toast());

        // Phone: the code button wants the phone; submitting checks agreement, code, phone, password.
        View phone = tab(login, 1);
        // The code button checks the phone number before asking the server for a code.
        view(phone, "btn_get_identifycode").performClick();
        assertEquals(login.getString(R.string.login_phone_user), toast());
        type(phone, "et_phone", "13900139000");
        view(phone, "sumbit").performClick();
        assertEquals(login.getString(R.string.login_phone_yzm), toast());
        type(phone, "et_yzm", "123456");
        // The phone is emptied after the code is filled in, to show the phone is checked after the
        // code.
        type(phone, "et_phone", "");
        view(phone, "sumbit").performClick();
        assertEquals(login.getString(R.string.login_phone_user), toast());
        type(phone, "et_phone", "13900139000");
        view(phone, "sumbit").performClick();
        assertEquals(login.getString(R.string.login_phone_password), toast());
        // Turns the preset agreement off, so with every field filled the only refusal left is the
        // agreement one.
        view(phone, "iv_agree").performClick();
        type(phone, "et_password", "pw1234");
        view(phone, "sumbit").performClick();
        assertEquals(login.getString(R.string.login_user_isagree), toast());

        // Quick registration: password, then username.
        View quick = tab(login, 2);
        // Waits for the generated username, so it can't overwrite the empty username typed below.
        await(() -> !text(quick, "et_username").isEmpty());
        type(quick, "et_password", "");
        view(quick, "sumbit").performClick();
        assertEquals(login.getString(R.string.login_phone_password), toast());
        submit(quick, "", "pw1234");
        assertEquals(login.getString(R.string.login_order_hint_user), toast());

        // Nothing was asked of the server.
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(ShadowDialog.getLatestDialog());
        assertNull(server.lastSmsCode("13900139000"));
        // Only the initial view event was reported; no LOGIN_START means no refused submission
        // reached the login request.
        assertEquals(List.of(LoginEventType.LOGIN_VIEW_SHOW), game.events);
        assertNull(game.success);
        assertNull(game.error);
    }

    // ---- WeChat sign-in ----

    private static final String WX_TOKEN = MidevioServer.WX_TOKEN_PATH + "?appid=APPID&secret=SECRET&code=CODE&grant_type=authorization_code";
    /**
     * ACCESS_TOKEN and OPENID are left as literal text in the template; the last user-info test
     * replaces them with an expired token.
     */
    private static final String WX_USER = MidevioServer.WX_USER_PATH + "?access_token=ACCESS_TOKEN&openid=OPENID";
    private static final String CLOSED = "https://127.0.0.1:1"; // nothing answers there

    /** The stand-in's HTTPS address, trusted as a device trusts WeChat's. */
    private String weChatServer() throws Exception {
        // The default socket factory for HttpsURLConnection is set process-wide, so the SDK's
        // WeChat requests accept the server's certificate from here on.
        HttpsURLConnection.setDefaultSSLSocketFactory(server.startHttps().getSocketFactory());
        return server.httpsUrl();
    }

    /** WeChat hands the screen a sign-in code; returns the screen once it has finished. */
    private WXEntryActivity weChatSignIn(String tokenUrl, String userUrl, String code) throws Exception {
        // The server's meta-data bundle gets the WeChat keys, and loadMetaData re-reads it so the
        // SDK uses these addresses and credentials.
        Bundle meta = pointAt(server);
        meta.putString("WX_APP_ID", "wx123");
        meta.putString("WX_APP_SECRET", "secret");
        meta.putString("WX_GET_CODE_REQUEST", tokenUrl);
        meta.putString("WX_GET_USER_INFO", userUrl);
        SdkUtils.loadMetaData(game);
        // Reset so the status read afterwards comes from this sign-in only; the tests read 401 as
        // failure and 0 after a token exchange that worked.
        BaseApplication.status = 0;
        // Mimics WeChat's answer to an authorization request: response type 1 carrying the sign-in
        // code.
        Intent answer = new Intent(game, WXEntryActivity.class).putExtra(WXAPIFactory.EXTRA_TYPE, 1).putExtra(WXAPIFactory.EXTRA_AUTH_CODE, code);
        WXEntryActivity entry = Robolectric.buildActivity(WXEntryActivity.class, answer).setup().get();
        // Every path, success or failure, is expected to finish the activity, so finishing marks
        // the end of the attempt.
        await(entry::isFinishing);
        return entry;
    }

    @Test
    public void weChatTokenRequestThatFailsEndsSignInAsFailure() throws Exception {
        weChatSignIn(CLOSED + WX_TOKEN, CLOSED + WX_USER, "c0de");
        assertEquals(401, BaseApplication.status);
    }

    @Test
    public void weChatTokenReplyThatIsNoJsonEndsSignInAsFailure() throws Exception {
        String wx = weChatServer();
        // The token address answers with a page that is not JSON.
        weChatSignIn(wx + "/page/news", wx + WX_USER, "c0de");
        assertEquals(401, BaseApplication.status);
    }

    @Test
    public void weChatTokenErrorForAUsedCodeEndsSignInAsFailure() throws Exception {
        String wx = weChatServer();
        // The first exchange succeeds and leaves status 0; repeating the same code makes the
        // server reply with an error instead of a token.
        weChatSignIn(wx + WX_TOKEN, wx + WX_USER, "c0de");
        assertEquals(0, BaseApplication.status);
        weChatSignIn(wx + WX_TOKEN, wx + WX_USER, "c0de"); // the server answers errcode, no access_token
        assertEquals(401, BaseApplication.status);
    }

    @Test
    public void weChatUserInfoRequestThatFailsEndsSignInAsFailure() throws Exception {
        String wx = weChatServer();
        weChatSignIn(wx + WX_TOKEN, CLOSED + WX_USER, "c0de");
        assertEquals(401, BaseApplication.status);
        // A fresh code gets a token, but the user-info address carries an expired token, so that
        // request gets an error reply.
        weChatSignIn(wx + WX_TOKEN, wx + MidevioServer.WX_USER_PATH + "?access_token=expired&openid=OPENID", "c0de2");
        assertEquals(401, BaseApplication.status); // errcode in place of the user
    }
}
