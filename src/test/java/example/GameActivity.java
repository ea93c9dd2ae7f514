/*
 * Builds a host activity that starts three SDKs in onCreate, in this order: the analytics tracker,
 * the platform SDK, and then the login screen. onCreate reads the static trackerUrl and
 * platformDomain, so both must be assigned before the activity is created. Everything that follows
 * login happens in the login listener. It hands the username to the tracker and to the platform's
 * data analyst, reports a role, and shows the float view. The float view's logout callback ends
 * the tracker session.
 */
package example;

import android.app.Activity;
import android.os.Bundle;

import com.midevio.sdk.BaseGameSDKManager;
import com.midevio.sdk.domain.LoginErrorMsg;
import com.midevio.sdk.domain.LogincallBack;
import com.midevio.sdk.domain.LogoutErrorMsg;
import com.midevio.sdk.domain.LogoutcallBack;
import com.midevio.sdk.domain.OnLoginListener;
import com.midevio.sdk.domain.OnLogoutListener;
import com.solsabex.sdk.android.AnalyticsBuilder;
import com.solsabex.sdk.android.Tracker;

import org.json.JSONObject;

import games.h365.sdk.PlatformConfig;
import games.h365.sdk.PlatformEnvironment;
import games.h365.sdk.PlatformSDK;

/**
 * The README's example: the host's part of a game that embeds the three SDKs. The addresses
 * come from the run (a real game names its own); com.midevio.sdk and games.h365.sdk read theirs
 * from the manifest's meta-data.
 */
public class GameActivity extends Activity {
    /**
     * These are read only inside onCreate. GameExampleTest assigns both before it builds the
     * activity, so assigning them after creation has no effect.
     */
    public static String trackerUrl;
    public static String platformDomain;
    public Tracker tracker;
    public PlatformSDK platform;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // com.solsabex.sdk.android: the analytics tracker (posts appStart).
        AnalyticsBuilder.Companion.setApiUrl(trackerUrl);
        // The tracker is kept in a field because the login and logout callbacks below use it long
        // after onCreate returns.
        tracker = AnalyticsBuilder.Companion.build(this, "example-app-key");
        // games.h365.sdk: config, analytics, payment and its float ball.
        platform = new PlatformSDK(this, new PlatformConfig("Example", "merchant-1", "service-1", "channel-1", false),
                new PlatformEnvironment(false, platformDomain, platformDomain, platformDomain));
        // com.midevio.sdk: start, then the login screen.
        final BaseGameSDKManager sdk = BaseGameSDKManager.getInstance(this);
        // showLogin launches the SDK's login activity and returns. The listener runs later, only
        // once the player submits credentials, so no user-specific call happens during onCreate.
        sdk.showLogin(this, new OnLoginListener() {
            @Override
            public void loginSuccess(LogincallBack user) {
                // The username is passed as both arguments of tracker.login.
                tracker.login(user.username, user.username);
                // The customer user id is set before loginEvent. DataAnalystManagerTest shows that
                // events sent before a user id carry no uid.
                platform.getDataAnalystManager().setCustomerUserId(user.username);
                platform.getDataAnalystManager().loginEvent();
                // This reports role "role-1" with an empty JSON object as its extras.
                // GameExampleTest reads "role-1" back from the server's recorded roles.
                sdk.setRoleDate(GameActivity.this, "role-1", "Hero", "1", "0", "S1", new JSONObject());
                // The float view is shown only after a successful login. Its logout listener
                // closes the tracker session opened just above.
                sdk.showFloatView(new OnLogoutListener() {
                    @Override
                    public void logoutSuccess(LogoutcallBack callBack) {
                        tracker.logout();
                    }

                    @Override
                    public void logoutError(LogoutErrorMsg msg) {
                    }
                });
            }

            @Override
            public void loginError(LoginErrorMsg msg) {
            }
        });
    }
}
