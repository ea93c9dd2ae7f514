/*
 * Runs the SDK's in-game jobs against MidevioServer after a login through the login screen: role
 * reports, the news walk, recycle, the sign-out dialog, and the background service's heartbeat and
 * payment poll. Listener callbacks are appended in order to events, so one string compares both
 * which callbacks fired and in what order. The service's loops run on their own threads and share
 * static fields of BaseGameSDKAppService with the test. forgetSession resets those fields and the
 * news preferences before each test, and endLoops clears the loop flags and interrupts the threads
 * afterwards.
 */
package com.midevio.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.view.View;

import com.midevio.sdk.domain.OnRecycleListener;
import com.midevio.sdk.domain.OnSetRoleListener;
import com.midevio.sdk.domain.OnShowNewsListener;
import com.midevio.sdk.floatwindow.FloatView;
import com.midevio.sdk.ui.NewsDialog;
import com.midevio.sdk.ui.SignOutDialog;
import com.midevio.sdk.ui.StopDialog;
import com.midevio.sdk.util.PreferenceStore;
import com.midevio.sdk.util.SdkUtils;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedMessageQueue;

import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/** Role report, news, recycle, sign-out dialog and the service, after a login through the screen. */
public class SessionJobsTest extends SdkTestCase {
    /**
     * Written from whichever thread delivers a callback; tests read it only after await has seen
     * the expected size.
     */
    private final List<String> events = new ArrayList<>();

    @Before
    public void forgetSession() {
        FloatView.instance = null;
        FloatView.floatLayout = null;
        BaseGameSDKAppService.timestart = 0;
        BaseGameSDKAppService.PaySure = false;
        // commit writes synchronously, so every news mark from an earlier test is gone before this
        // test starts.
        game.getSharedPreferences("news_prefs", Context.MODE_PRIVATE).edit().clear().commit();
    }

    @After
    public void endLoops() throws InterruptedException {
        // The flags are cleared before interrupting, so a loop woken from its sleep finds them
        // off. The while loop repeats until no service loop thread is left, so none runs on into
        // the next test.
        BaseGameSDKAppService.isreadsend = false;
        BaseGameSDKAppService.PaySure = false;
        while (!loopThreads().isEmpty()) {
            loopThreads().forEach(Thread::interrupt);
            Thread.sleep(20);
        }
    }

    /** The service's loop threads (heartbeat, payment poll). */
    private static List<Thread> loopThreads() {
        // A thread is matched by its stack: any frame in a nested or anonymous class of
        // BaseGameSDKAppService marks it as a loop thread.
        List<Thread> loops = new ArrayList<>();
        Thread.getAllStackTraces().forEach((thread, stack) -> {
            for (StackTraceElement frame : stack) {
                if (frame.getClassName().startsWith(BaseGameSDKAppService.class.getName() + "$")) {
                    loops.add(thread);
                    // return leaves the lambda for this thread after the first matching frame, so
                    // each thread is added only once.
                    return;
                }
            }
        });
        return loops;
    }

    /** Makes the heartbeat's next check send at once: the last report is long past, and the 10 s wait is cut short. */
    private static void nextHeartbeatNow() {
        // Both steps are needed: an interrupt alone would re-check against a recent timestart, and
        // a reset alone would wait out the sleep.
        BaseGameSDKAppService.timestart = 0;
        loopThreads().forEach(Thread::interrupt);
    }

    /**
     * Appends "success" or "error", so the role tests compare whole callback sequences.
     */
    private final OnSetRoleListener roleListener = new OnSetRoleListener() {
        public void setRoleSuccess() {
            events.add("success");
        }

        public void setRoleError(String msg) {
            events.add("error");
        }
    };

    private final OnShowNewsListener newsListener = new OnShowNewsListener() {
        public void showNewsStart() {
            events.add("start");
        }

        public void showNewsFinished() {
            events.add("finished");
        }

        public void showNewsError(String msg) {
            events.add("error " + msg);
        }
    };

    /**
     * time_left is now plus minutesLeft minutes, formatted to the minute, so a negative value
     * gives an item that has already expired; for example, -5 gives a time five minutes ago.
     */
    private static JSONObject news(long id, String image, long minutesLeft) throws Exception {
        return new JSONObject().put("id", id).put("images_url", image).put("link_url", "http://127.0.0.1:9/news" + id)
                .put("time_left", new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date(System.currentTimeMillis() + minutesLeft * 60000)));
    }

    /**
     * Only the latest dialog is considered, and only while it is a NewsDialog that is still
     * showing; otherwise the result is null.
     */
    private static NewsDialog shownNews() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        return dialog instanceof NewsDialog && dialog.isShowing() ? (NewsDialog) dialog : null;
    }

    /**
     * Counts every dialog ever shown that is still open, so a dialog left over from an earlier
     * step shows up here too.
     */
    private static int showingDialogs() {
        return (int) ShadowDialog.getShownDialogs().stream().filter(Dialog::isShowing).count();
    }

    @Test
    public void setRoleDateReportsTheRole() throws Exception {
        login("amy", "pw1234");
        // The extra JSON object is sent along with the role and comes back from the server as
        // field h.
        BaseGameSDKManager.getInstance(game).setRoleDate(game, "r1", "Hero", "10", "2", "S1", new JSONObject().put("guild", "Owls"), roleListener);
        await(() -> !events.isEmpty());

        assertEquals("[success]", events.toString());
        JSONObject role = server.roles().get(0);
        // The stored keys are read in the same order as the setRoleDate arguments, with the
        // logged-in username first, so one string compares them all.
        assertEquals("amy r1 Hero 10 2 S1 {\"guild\":\"Owls\"}", role.getString("z") + " " + role.getString("c") + " " + role.getString("d")
                + " " + role.getString("e") + " " + role.getString("f") + " " + role.getString("x") + " " + role.getString("h"));
        // A successful report also keeps the server name and role name in static fields.
        assertEquals("S1 Hero", BaseGameSDKAppService.servername + " " + BaseGameSDKAppService.rolename);
    }

    @Test
    public void setRoleDateBranches() throws Exception {
        BaseGameSDKManager sdk = BaseGameSDKManager.getInstance(game);
        // Called before login, so it ends in an error without sending anything.
        sdk.setRoleDate(game, "r1", "Hero", "1", "0", "S1", null, roleListener);
        login("amy", "pw1234");
        // This overload has no listener, so the test waits on the server's list instead of a
        // callback.
        sdk.setRoleDate(game, "r1", "Hero", "2", "0", "S1", null);
        await(() -> server.roles().size() == 1);
        // Each later reply is changed before its call: first a code of 0, then no code at all.
        server.setRoleReply(new JSONObject().put("code", 0).put("msg", "refused"));
        sdk.setRoleDate(game, "r1", "Hero", "3", "0", "S1", null, roleListener);
        await(() -> events.size() == 2);
        server.setRoleReply(new JSONObject().put("msg", "no code"));
        sdk.setRoleDate(game, "r1", "Hero", "4", "0", "S1", null, roleListener);
        await(() -> events.size() == 3);
        // With the server stopped, the request fails and produces the fourth error.
        server.stop();
        sdk.setRoleDate(game, "r1", "Hero", "5", "0", "S1", null, roleListener);
        await(() -> events.size() == 4);

        // not logged in, a code other than 1, a reply without code and a failed request are all errors
        assertEquals("[error, error, error, error]", events.toString());
        // Three reports reached the server (levels 2, 3 and 4); the call before login and the call
        // to the stopped server did not.
        assertEquals(3, server.roles().size());
        // A null extra object leaves h out of the stored report.
        assertFalse(server.roles().get(0).has("h"));
    }

    @Test
    public void showNewsEventShowsTheNews() throws Exception {
        login("amy", "pw1234");
        BaseGameSDKManager.getInstance(game).showNewsEvent(newsListener);
        // The wait ends once a showing NewsDialog has hidden its progress bar.
        await(() -> shownNews() != null && shownNews().progressBar.getVisibility() == View.GONE);
        NewsDialog dialog = shownNews();

        assertEquals("[start]", events.toString());
        assertFalse(dialog.defaultShown);
        assertTrue(dialog.contentImage.getDrawable() instanceof BitmapDrawable);
        // The pattern accepts 23 or 24 hours with two-digit minutes and seconds, which leaves room
        // for the time that passes before the check.
        assertTrue(dialog.countdownText.getText().toString().matches("2[34] : \\d\\d : \\d\\d"));
        // Tapping the image opens the link with ACTION_VIEW and reports a click for item id 1 to
        // the server.
        dialog.contentImage.performClick();
        Intent view = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW + " " + server.url() + "/page/news", view.getAction() + " " + view.getDataString());
        await(() -> server.newsClicks().size() == 1);
        assertEquals(1L, (long) server.newsClicks().get(0));

        // Ticking the checkbox before closing marks item 1 for today, which isNewsShown then
        // reports.
        dialog.checkboxImage.performClick();
        dialog.closeImage.performClick();
        await(() -> events.size() == 2);
        assertFalse(dialog.isShowing());
        assertEquals("[start, finished]", events.toString());
        assertTrue(SdkUtils.isNewsShown(game, 1));
        // marked for today: a second call shows nothing
        BaseGameSDKManager.getInstance(game).showNewsEvent(newsListener);
        await(() -> events.size() == 3);
        assertEquals("finished", events.get(2));
        assertNull(shownNews());
    }

    @Test
    public void newsWalkSkipsAndKeepsOrder() throws Exception {
        BaseGameSDKManager sdk = BaseGameSDKManager.getInstance(game);
        sdk.showNewsEvent(newsListener);
        // Before login the listener gets this error at once, with no request sent, so no await is
        // needed.
        assertEquals("[error 請先登入後，才可以調用此方法]", events.toString());
        login("amy", "pw1234");
        String image = server.url() + "/img/logo.png";
        // Today's date is stored next to the news_2 mark, so item 2 counts as marked for today.
        game.getSharedPreferences("news_prefs", Context.MODE_PRIVATE).edit().putString("last_clear_date", new SimpleDateFormat("yyyy-MM-dd").format(new Date()))
                .putBoolean("news_2", true).commit();
        // Six items: item 1 has expired, item 5 has an empty image, and the rest have an image and
        // an hour left.
        server.setNews(new JSONArray().put(news(1, image, -5)).put(news(2, image, 60)).put(news(3, image, 60))
                .put(news(4, image, 60)).put(news(5, "", 60)).put(news(6, image, 60)));
        events.clear();

        // 1 expired, 2 marked for today: 3 first (no start event: item 0 was skipped), one dialog at a time
        sdk.showNewsEvent(newsListener);
        List<Long> shown = new ArrayList<>();
        // Each pass waits for a ready dialog, checks that only one dialog is open, records its id
        // and closes it; the idle then lets the next dialog be posted.
        for (int i = 0; i < 3; i++) {
            await(() -> shownNews() != null && shownNews().progressBar.getVisibility() == View.GONE);
            assertEquals(1, showingDialogs());
            shown.add(shownNews().news.id);
            shownNews().closeImage.performClick();
            shadowOf(Looper.getMainLooper()).idle();
        }
        await(() -> events.size() == 1);
        // item 5 has no image: it shows the default news, whose close ends the walk before 6
        assertEquals("[3, 4, 99999527]", shown.toString());
        assertEquals("[finished]", events.toString());

        // An empty list gives the fixed no-news error. A failed request to the stopped server also
        // ends in an error, but its text is not fixed, so only the prefix is checked.
        server.setNews(new JSONArray());
        sdk.showNewsEvent(newsListener);
        await(() -> events.size() == 2);
        server.stop();
        sdk.showNewsEvent(newsListener);
        await(() -> events.size() == 3);
        assertEquals("error 目前没有最新信息", events.get(1));
        assertTrue(events.get(2).startsWith("error "));
    }

    @Test
    public void recycleLogsOut() throws Exception {
        login("amy", "pw1234");
        BaseGameSDKManager sdk = BaseGameSDKManager.getInstance(game);
        sdk.showFloatView(null);
        // showFloatView makes the float layout visible, which gives recycle something to hide.
        assertEquals(View.VISIBLE, FloatView.floatLayout.getVisibility());
        OnRecycleListener listener = new OnRecycleListener() {
            public void recycleSuccess() {
                events.add("success");
            }

            public void recycleError() {
                events.add("error");
            }
        };
        // One recycle logs out on the server, stores logout_time, clears isLogin, hides the float
        // view and stops the service.
        sdk.recycle(listener);
        await(() -> !events.isEmpty());

        assertEquals("[success]", events.toString());
        assertEquals("amy", server.logouts().get(0).getString("z"));
        // Only the prefix is compared because the stored time changes from run to run.
        assertTrue(PreferenceStore.init(game).getString("logout_time").startsWith("{\"username\":\"amy\",\"time\":\""));
        assertFalse(BaseGameSDKAppService.isLogin);
        assertEquals(View.GONE, FloatView.floatLayout.getVisibility());
        Application app = RuntimeEnvironment.getApplication();
        // getNextStoppedService shows that recycle stopped BaseGameSDKAppService.
        assertEquals(BaseGameSDKAppService.class.getName(), shadowOf(app).getNextStoppedService().getComponent().getClassName());

        server.stop();
        // With the server stopped, the same call ends in recycleError.
        sdk.recycle(listener);
        await(() -> events.size() == 2);
        assertEquals("error", events.get(1));
    }

    @Test
    public void signOutDialogButtons() throws Exception {
        login("amy", "pw1234");
        Application app = RuntimeEnvironment.getApplication();
        BaseGameSDKManager.getInstance(game).showSignOutDialog();
        SignOutDialog dialog = (SignOutDialog) ShadowDialog.getLatestDialog();
        // The logo loads from the URL that is kept in signout_logo.
        await(() -> dialog.logoImage.getDrawable() instanceof BitmapDrawable);
        assertEquals(server.url() + "/img/logo.png", BaseGameSDKAppService.signout_logo);

        // The guide text opens the server's base URL.
        dialog.guideText.performClick();
        assertEquals(server.url(), shadowOf(app).getNextStartedActivity().getDataString());
        dialog.logoImage.performClick();
        Intent view = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW + " " + server.url(), view.getAction() + " " + view.getDataString());
        dialog.cancelImage.performClick();
        assertFalse(dialog.isShowing());

        // exit goes through recycle(): the logout reaches the stand-in; its reply would end the
        // process (System.exit), so it is dropped from the main looper unrun
        BaseGameSDKManager.getInstance(game).showSignOutDialog();
        SignOutDialog again = (SignOutDialog) ShadowDialog.getLatestDialog();
        await(() -> again.logoImage.getDrawable() instanceof BitmapDrawable);
        again.exitText.performClick();
        // Sleeps until the logout has reached the server and the main looper has a message queued,
        // or until 10 s pass; the looper is never idled here, so the queued reply does not run.
        for (long end = System.currentTimeMillis() + 10000; (server.logouts().isEmpty() || shadowOf(Looper.getMainLooper()).isIdle())
                && System.currentTimeMillis() < end; ) {
            Thread.sleep(20);
        }
        ((ShadowPausedMessageQueue) Shadow.extract(Looper.getMainLooper().getQueue())).reset();
        assertEquals("amy", server.logouts().get(0).getString("z"));
    }

    @Test
    public void serviceReportsPlayTimeUntilStopped() throws Exception {
        // A balance of 30 is set here so the wait below can see it arrive in ttb.
        server.setBalance("amy", 30);
        login("amy", "pw1234");
        // The extra's value picks the service's job: "login_success" leads here to the heartbeat,
        // while "payResult" leads to the payment poll.
        Intent intent = new Intent(game, BaseGameSDKAppService.class).putExtra("login_success", "login_success");
        Robolectric.buildService(BaseGameSDKAppService.class, intent).create().startCommand(0, 1);
        // Both conditions must hold: the balance has been fetched and play timing has begun.
        await(() -> BaseGameSDKAppService.ttb == 30 && BaseGameSDKAppService.timestart > 0);

        nextHeartbeatNow();
        await(() -> server.heartbeats().size() == 1);
        assertEquals("amy", server.heartbeats().get(0).getString("n"));
        assertTrue(BaseGameSDKAppService.isreadsend);

        // Once the server marks the player as stopped, the next heartbeat brings up a StopDialog.
        server.markStopped("amy");
        nextHeartbeatNow();
        await(() -> ShadowDialog.getLatestDialog() instanceof StopDialog);
        Dialog stop = ShadowDialog.getLatestDialog();
        // The dialog cannot be cancelled, so pressing back leaves it showing.
        stop.onBackPressed();
        assertTrue(stop.isShowing());
        assertFalse(shadowOf(stop).isCancelable());
        // The stop reply turns isreadsend off, which ends the heartbeat loop.
        await(() -> !BaseGameSDKAppService.isreadsend);
        loopThreads().forEach(Thread::interrupt);
        await(() -> loopThreads().isEmpty());
        // Exactly two heartbeats were sent, the normal one and the one answered with the stop;
        // none came after the loop ended.
        assertEquals(2, server.heartbeats().size());
    }

    @Test
    public void servicePollsPaymentUntilPaid() throws Exception {
        login("amy", "pw1234");
        // The first order is paid and then a second order is placed, so the player's latest order
        // is unpaid.
        coinOrder(300, "30");
        server.markPaid("amy");
        // The poll answers for the player's latest order, not for the one paid before it.
        coinOrder(300, "30");
        Intent intent = new Intent(game, BaseGameSDKAppService.class).putExtra("login_success", "payResult");
        Robolectric.buildService(BaseGameSDKAppService.class, intent).create().startCommand(0, 1);
        // The sleep lets the poll thread run; await with a condition that is always true just
        // idles the main looper once, so posted results land before the fields are read.
        Thread.sleep(2500);
        await(() -> true);
        // The poll answered for the unpaid latest order, so PayResult is still 0 and PaySure stays
        // set.
        assertEquals(0, BaseGameSDKAppService.PayResult);
        assertTrue(BaseGameSDKAppService.PaySure);

        server.markPaid("amy");
        loopThreads().forEach(Thread::interrupt);
        // The interrupt cuts the poll's wait short; once the latest order is paid, PayResult
        // becomes 1 and PaySure is cleared.
        await(() -> BaseGameSDKAppService.PayResult == 1);
        assertFalse(BaseGameSDKAppService.PaySure);
    }

    @Test
    public void reStartServerStartsTheServiceTwoSecondsLater() throws Exception {
        login("amy", "pw1234");
        Application app = RuntimeEnvironment.getApplication();
        // Each call removes one recorded start, so the loop ends when none are left and the later
        // checks see only ReStartServer's start.
        while (shadowOf(app).getNextStartedService() != null) {
            // forget the login's own start
        }
        BaseGameSDKManager.getInstance(game).ReStartServer();
        // After 1999 ms of looper time nothing has started; the 1 ms more reaches the 2000 ms
        // delay exactly.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1999));
        assertNull(shadowOf(app).peekNextStartedService());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1));
        Intent started = shadowOf(app).getNextStartedService();
        // The started intent names the service and carries "login_success" under the key of the
        // same name.
        assertEquals(BaseGameSDKAppService.class.getName() + " login_success",
                started.getComponent().getClassName() + " " + started.getStringExtra("login_success"));
    }

    @Test
    public void preferencesStayInTheAppsOwnFolder() {
        // The value is read back through a fresh init, and no folder named after the package
        // appears under external storage.
        PreferenceStore.init(game).putString("k", "v");
        assertEquals("v", PreferenceStore.init(game).getString("k"));
        assertFalse(new java.io.File(android.os.Environment.getExternalStorageDirectory(), game.getPackageName()).exists());
    }

    @Test
    public void preferencesWorkThroughAThemedContext() {
        // Clearing the static field keeps init from handing back preferences made from an earlier
        // context.
        PreferenceStore.preferences = null;
        PreferenceStore store = PreferenceStore.init(new android.view.ContextThemeWrapper(game, 0));
        store.putString("k", "v");
        assertEquals("v", store.getString("k"));
    }

    @Test
    public void secondLoadingDialogIsClosedToo() {
        // Two loading dialogs in a row; a single dismissLoading must leave none of them showing.
        com.midevio.sdk.util.DialogHelper.showLoading(game, "a");
        com.midevio.sdk.util.DialogHelper.showLoading(game, "b");
        com.midevio.sdk.util.DialogHelper.dismissLoading();
        assertEquals(0, showingDialogs());
    }

    @Test
    public void messageDuringLoadingLeavesLoadingToDismissLoading() {
        // dismissLoading closes only the loading dialog: the message stays open and is the one
        // dialog showing.
        com.midevio.sdk.util.DialogHelper.showLoading(game, "a");
        Dialog message = com.midevio.sdk.util.DialogHelper.showMessage(game, "m");
        com.midevio.sdk.util.DialogHelper.dismissLoading();
        assertTrue(message.isShowing());
        assertEquals(1, showingDialogs());
    }
}
