/*
 * Sets up each Robolectric test as a game that embeds the SDK. A MidevioServer is started, the
 * SDK's static fields are reset, and the app's manifest meta-data is rewritten to point at that
 * server. The SDK is then started from a plain Activity, and the test waits until the startup
 * reply has filled site_host and service_tel. Every helper drives the main looper by hand: await
 * polls a condition between idles, and started turns the next recorded start intent into a live
 * Activity. showLogin, typeLogin, login and coinOrder chain these steps to reach a logged-in
 * player or a placed order.
 */
package com.midevio.sdk;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;

import androidx.viewpager.widget.ViewPager;

import com.midevio.sdk.db.UserLoginDao;
import com.midevio.sdk.domain.ApiCallback;
import com.midevio.sdk.domain.LoginErrorMsg;
import com.midevio.sdk.domain.LogincallBack;
import com.midevio.sdk.domain.OnLoginListener;
import com.midevio.sdk.domain.ResultCode;
import com.midevio.sdk.floatwindow.FloatView;
import com.midevio.sdk.sideview.HomePageWindow;
import com.midevio.sdk.ui.LoginActivity;
import com.midevio.sdk.util.ApiClient;
import com.midevio.sdk.util.MResource;
import com.midevio.sdk.view.OrdinaryLoginFragment;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.concurrent.atomic.AtomicReference;
import java.util.function.BooleanSupplier;

import standin.MidevioServer;

/**
 * A game embedding com.midevio.sdk: the stand-in server started, the manifest settings pointing
 * at it, the SDK's static state of an earlier test forgotten, and the SDK started from the
 * game's Activity.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class SdkTestCase {
    /**
     * JUnit makes a new instance for each test method, so every test gets its own server and no
     * recorded requests carry over.
     */
    protected final MidevioServer server = new MidevioServer();
    /**
     * Set in startSdk; SDK calls and the SDK's screen starts go through this Activity.
     */
    protected Activity game;

    /**
     * Order matters: the static fields are cleared and the meta-data is written before
     * BaseGameSDKManager.getInstance runs, so the manager is built anew against this test's
     * settings.
     */
    @Before
    public void startSdk() throws Exception {
        server.start();
        forgetSdkState();
        pointAt(server);
        game = Robolectric.buildActivity(Activity.class).setup().get();
        BaseGameSDKManager.getInstance(game);
        // forgetSdkState nulled both fields, so non-null values prove that this run's startup
        // reply has arrived.
        await(() -> BaseGameSDKAppService.site_host != null && BaseGameSDKAppService.service_tel != null);
    }

    /**
     * Gives the app fresh manifest meta-data: the game's ids and the settings that point
     * com.midevio.sdk at the stand-in. Returns the bundle for more keys.
     */
    public static Bundle pointAt(MidevioServer server) {
        Application app = RuntimeEnvironment.getApplication();
        // The shadow package manager hands back the mutable ApplicationInfo, so meta-data set here
        // is what the SDK later reads for this package.
        ApplicationInfo info = shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).applicationInfo;
        // A new Bundle drops any keys that an earlier test added through the returned bundle.
        info.metaData = new Bundle();
        info.metaData.putInt("MideVio_APPID", 7);
        info.metaData.putInt("MideVio_GAMEID", 8);
        info.metaData.putString("MideVio_AGENT", "agent1");
        // The server-list setting is the base URL plus the server's fixed path, while the API
        // setting is the bare base URL.
        info.metaData.putString("MideVio_SERVER_LIST_URL", server.url() + MidevioServer.SERVER_LIST_PATH);
        info.metaData.putString("MideVio_API_URL", server.url());
        return info.metaData;
    }

    /** Forgets the SDK's static state that an earlier test of the same JVM left. */
    public static void forgetSdkState() {
        // All tests share one JVM, so these static fields would otherwise carry singletons, login
        // flags and payment counters from one test into the next; each is put back to a fixed
        // value.
        BaseGameSDKManager.instance = null;
        ApiClient.instance = null;
        ApiClient.appContext = null;
        BaseGameSDKAppService.isLogin = false;
        BaseGameSDKAppService.userinfo = null;
        BaseGameSDKAppService.site_host = null;
        BaseGameSDKAppService.logo_img = "";
        BaseGameSDKAppService.exchangeObj = null;
        BaseGameSDKAppService.isrunnumber = 0;
        BaseGameSDKAppService.PayResult = 0;
        BaseGameSDKAppService.service_tel = null;
        BaseGameSDKAppService.isopenfloat = true;
        UserLoginDao.instance = null;
        FloatView.instance = null;
        FloatView.floatLayout = null;
        FloatView.logoutListener = null;
        HomePageWindow.instance = null;
        BaseGameSDKAppService.isCloseQuick = false;
        BaseGameSDKAppService.alwaysShowLogin = true;
    }

    @After
    public void stopServer() {
        server.stop();
    }

    /** Runs the main looper until the condition holds; fails after 20 s. */
    protected static void await(BooleanSupplier condition) throws InterruptedException {
        // Each pass idles the main looper before checking, so Handler posts from background
        // replies run first; the 20 ms sleep gives the SDK's worker threads time to progress.
        for (long end = System.currentTimeMillis() + 20000; System.currentTimeMillis() < end; Thread.sleep(20)) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
        }
        // One last check after the deadline lets a condition met during the final sleep still
        // pass; otherwise the test fails with "timed out".
        assertTrue("timed out", condition.getAsBoolean());
    }

    /** The Activity the game (or the SDK on its behalf) started last, created and resumed. */
    @SuppressWarnings("unchecked")
    protected static <T extends Activity> T started(Activity from, Class<T> type) {
        // The Activity is searched first, then the Application, because the SDK may start screens
        // from either context; each get removes the intent it returns, so a second call sees the
        // next one.
        Intent intent = shadowOf(from).getNextStartedActivity();
        if (intent == null) {
            intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        }
        // setup() takes the Activity through create, start and resume, so the returned screen is
        // ready for clicks.
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /**
     * Ids are resolved by name through MResource.getIdByName with type "id"; the generic return
     * type casts to whatever the caller assigns it to.
     */
    protected static <T extends View> T view(Activity activity, String id) {
        return activity.findViewById(MResource.getIdByName(activity, "id", id));
    }

    /**
     * Same lookup under a fragment's or dialog's root view, resolving the name through that root's
     * context.
     */
    protected static <T extends View> T view(View root, String id) {
        return root.findViewById(MResource.getIdByName(root.getContext(), "id", id));
    }

    /**
     * Types into the account tab of the login screen and submits. Once the saved account is looked
     * up the screen may turn to another tab, so the account tab's own fields are used.
     */
    public static void typeLogin(LoginActivity login, String username, String password) {
        // Idling first lets the screen's pending posts run, so they cannot move the pager after
        // setCurrentItem(0).
        shadowOf(Looper.getMainLooper()).idle();
        ((ViewPager) view(login, "viewPager")).setCurrentItem(0);
        // This second idle lets the pager settle on the account page before its fragment's view is
        // read.
        shadowOf(Looper.getMainLooper()).idle();
        // The fragment is found by type rather than by pager position; get() throws if no
        // OrdinaryLoginFragment is attached.
        View account = login.getSupportFragmentManager().getFragments().stream()
                .filter(f -> f instanceof OrdinaryLoginFragment).findFirst().get().getView();
        ((EditText) view(account, "et_username")).setText(username);
        ((EditText) view(account, "et_password")).setText(password);
        // The click only starts the login request; the outcome arrives later, and the caller waits
        // for it.
        view(account, "sumbit").performClick();
    }

    /** Opens the login screen through showLogin, as a game does. */
    protected LoginActivity showLogin(OnLoginListener listener) {
        // showLogin starts LoginActivity from the game, and started then picks up that intent.
        BaseGameSDKManager.getInstance(game).showLogin(game, listener);
        return started(game, LoginActivity.class);
    }

    /** Logs in through the account tab of the login screen; returns what reached loginSuccess. */
    protected LogincallBack login(String username, String password) throws InterruptedException {
        // The account is registered on the server first, so the typed credentials are accepted.
        server.addAccount(username, password);
        AtomicReference<LogincallBack> result = new AtomicReference<>();
        // loginError throws on the thread that delivers it, so a rejected login fails the test
        // instead of leaving await to time out.
        LoginActivity login = showLogin(new OnLoginListener() {
            @Override
            public void loginSuccess(LogincallBack callBack) {
                result.set(callBack);
            }

            @Override
            public void loginError(LoginErrorMsg msg) {
                throw new AssertionError("login failed: " + msg.msg);
            }
        });
        typeLogin(login, username, password);
        // The callback is delivered while await idles the looper, so result is set by the time
        // await returns.
        await(() -> result.get() != null);
        return result.get();
    }

    /** A platform-coin order of the logged-in player, made as the coin shop makes it; returns the reply. */
    protected ResultCode coinOrder(double coins, String money) throws InterruptedException {
        AtomicReference<ResultCode> reply = new AtomicReference<>();
        // The order is made for whoever is logged in; a request failure reaches OnFailed and turns
        // into a test failure.
        ApiClient.getInstance(game).chargePtb(coins, "wxh5", money, "wx", new ApiCallback<ResultCode>() {
            @Override
            public void OnSuccess(ResultCode result) {
                reply.set(result);
            }

            @Override
            public void OnFailed(Exception e) {
                throw new AssertionError(e);
            }
        });
        // Returns the server's reply as delivered to OnSuccess.
        await(() -> reply.get() != null);
        return reply.get();
    }
}
