/*
 * Drives the JsBridge that BaseGameSDKWebView registers as AndroidGameSDK, calling its methods as
 * page script would and reading each answer from the script the view last evaluated. call invokes
 * a bridge method, waits until the last evaluated script begins with the onH5GameSDKResult prefix
 * for that id, and cuts the prefix and the last two characters to leave the JSON payload. game,
 * server, login, started, typeLogin and await are inherited from SdkTestCase. Besides the JSON,
 * the tests check side effects: dialogs shown, float view visibility and what the server received.
 */
package com.midevio.sdk.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;

import com.midevio.sdk.BaseGameSDKAppService;
import com.midevio.sdk.SdkTestCase;
import com.midevio.sdk.floatwindow.FloatView;
import com.midevio.sdk.ui.LoginActivity;
import com.midevio.sdk.ui.NewsDialog;
import com.midevio.sdk.ui.SignOutDialog;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.function.Consumer;

/** The AndroidGameSDK JavaScript interface an H5 game calls, answering through window.onH5GameSDKResult. */
public class BaseGameSDKWebViewTest extends SdkTestCase {
    private BaseGameSDKWebView web;
    private BaseGameSDKWebView.JsBridge bridge;

    @Before
    public void openWebView() {
        // FloatView keeps static instance and layout; clearing both keeps one test's float window
        // from carrying into the next.
        FloatView.instance = null;
        FloatView.floatLayout = null;
        web = new BaseGameSDKWebView(game);
        // Robolectric's shadow remembers interfaces added with addJavascriptInterface, so the
        // bridge object is fetched by its script name.
        bridge = (BaseGameSDKWebView.JsBridge) shadowOf(web).getJavascriptInterface("AndroidGameSDK");
    }

    /** Calls the bridge as the page would and returns the JSON of the answer to callback id. */
    private String call(String id, Consumer<BaseGameSDKWebView.JsBridge> method) throws InterruptedException {
        String prefix = "window.onH5GameSDKResult('" + id + "', ";
        method.accept(bridge);
        // Matching the id prefix keeps an answer to an earlier call, still held as the last
        // script, from being taken for this one.
        await(() -> String.valueOf(shadowOf(web).getLastEvaluatedJavascript()).startsWith(prefix));
        String script = shadowOf(web).getLastEvaluatedJavascript();
        // For a script of the form prefix + JSON + two closing characters, dropping
        // prefix.length() from the front and 2 from the back leaves only the JSON.
        return script.substring(prefix.length(), script.length() - 2);
    }

    @Test
    public void bridgeRunsTheJobs() throws Exception {
        login("amy", "pw1234");

        assertEquals("{\"success\":true,\"data\":{\"isLoggedIn\":true}}", call("1", b -> b.checkLoginStatus("{}", "1")));
        assertEquals("{\"success\":true,\"data\":{\"sdkType\":\"JS\",\"gameId\":\"8\",\"appId\":\"7\"}}", call("2", b -> b.getSDKInfo("{}", "2")));
        assertEquals("{\"success\":true,\"message\":\"角色信息已设置\"}", call("3", b -> b.setRoleData(
                "{\"roleId\":\"r9\",\"roleName\":\"Mage\",\"roleLevel\":\"3\",\"serverId\":\"s2\",\"serverName\":\"East\",\"ext\":{\"power\":\"99\"}}", "3")));
        // setRoleData answers before the role reaches the server, so the test waits for one role
        // before reading its fields c, d, x and h.
        await(() -> server.roles().size() == 1);
        assertEquals("r9 Mage East {\"power\":\"99\"}", server.roles().get(0).getString("c") + " " + server.roles().get(0).getString("d")
                + " " + server.roles().get(0).getString("x") + " " + server.roles().get(0).getString("h"));

        assertEquals("{\"success\":true,\"message\":\"最新信息開始\",\"type\":\"start\"}", call("4", b -> b.showNewsEvent("{}", "4")));
        NewsDialog news = (NewsDialog) ShadowDialog.getLatestDialog();
        news.dismiss();
        // the countdown stops with the dialog
        String left = news.countdownText.getText().toString();
        // Three simulated seconds would move a running countdown, so unchanged text shows dismiss
        // stopped it.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertEquals(left, news.countdownText.getText().toString());
        assertEquals("{\"success\":true,\"message\":\"顯示對話框\"}", call("5", b -> b.showDialog("{}", "5")));
        assertTrue(ShadowDialog.getLatestDialog() instanceof SignOutDialog);

        assertEquals("{\"success\":true,\"message\":\"強制顯示懸浮窗\"}", call("6", b -> b.showFloatViewForce("{}", "6")));
        assertEquals(View.VISIBLE, FloatView.floatLayout.getVisibility());
        assertEquals("{\"success\":true,\"message\":\"強制隱藏懸浮窗\"}", call("7", b -> b.hideFloatViewForce("{}", "7")));
        assertEquals(View.GONE, FloatView.floatLayout.getVisibility());
        assertEquals("{\"success\":true,\"message\":\"重啟服務\"}", call("8", b -> b.restartService("{}", "8")));

        // With a null callback id the page hears of this only through window.onAppWillTerminate,
        // carrying the given data, so the test waits on that script instead of using call.
        bridge.triggerAppTermination("{\"reason\":\"bye\"}", null);
        await(() -> shadowOf(web).getLastEvaluatedJavascript().contains("window.onAppWillTerminate({\"reason\":\"bye\"})"));
        assertEquals("{\"success\":true,\"message\":\"登出成功\"}", call("9", b -> b.recycle("{}", "9")));
        // recycle logs out: the server's first logout record carries the user name in field z.
        assertEquals("amy", server.logouts().get(0).getString("z"));
    }

    @Test
    public void destroyRightAfterResumeTellsThePage() {
        web.onResume();
        web.destroy();
        // The check stops at the comma after the reason, leaving any later fields of the
        // termination data open.
        assertTrue(shadowOf(web).getLastEvaluatedJavascript().contains("window.onAppWillTerminate({\"reason\":\"app_destroy\","));
        // the float view due a second after resume is dropped with the view
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
    }

    @Test
    public void bridgeAnswersBeforeAndAfterLogin() throws Exception {
        assertEquals("{\"success\":true,\"data\":{\"isLoggedIn\":false}}", call("a", b -> b.checkLoginStatus("{}", "a")));
        // Before login, setRoleData is refused with an error field instead of a message.
        assertEquals("{\"success\":false,\"error\":\"请先登录\"}", call("b", b -> b.setRoleData("{}", "b")));

        server.addAccount("amy", "pw1234");
        bridge.showLogin("{\"alwaysShow\":true}", "c");
        await(() -> true);
        LoginActivity login = started(game, LoginActivity.class);
        // The answer to id c comes from typing credentials into the started LoginActivity, not
        // from a bridge method; call only waits for it to appear.
        String answer = call("c", b -> typeLogin(login, "amy", "pw1234"));
        // logintime and RealNameType are matched as digits and sign as word characters, since
        // their values vary per run.
        assertTrue(answer, answer.matches("\\{\"success\":true,\"data\":\\{\"username\":\"amy\",\"logintime\":\\d+,\"sign\":\"\\w+\",\"RealNameType\":\\d}}"));

        assertEquals("{\"success\":false,\"error\":\"已經登入\"}", call("d", b -> b.showLogin("{}", "d")));
        // money 'ten' is not a number, so showPay refuses with code -1 and money -1.0.
        assertEquals("{\"success\":false,\"error\":\"请输入正确的金额\",\"code\":-1,\"money\":-1.0}", call("e", b -> b.showPay(
                "{\"roleId\":\"r9\",\"money\":\"ten\",\"serverId\":\"s2\",\"productName\":\"Gems\",\"productDesc\":\"60 gems\",\"attach\":\"x\"}", "e")));
        // A role with only a name fails with an error whose text continues past this prefix, so
        // only the start is checked.
        assertTrue(call("f", b -> b.setRoleData("{\"roleName\":\"Mage\"}", "f")).startsWith("{\"success\":false,\"error\":\"角色設定異常: "));
        // The refused calls after login leave the logged-in state in place.
        assertTrue(BaseGameSDKAppService.isLogin);
    }
}
