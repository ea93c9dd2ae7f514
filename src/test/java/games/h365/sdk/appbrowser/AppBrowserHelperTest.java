/*
 * Tests the three browser kinds that AppBrowserHelper returns. The in-app browser starts
 * WebViewController, and the default browser sends ACTION_VIEW with headers. The overlay shows the
 * page in an AlertDialog holding a WebView. Overlay timing runs on the main looper: the back
 * button is enabled after a delay, and the dialog appears on the DOM-loaded callback or after 3 s.
 * Robolectric's clock is advanced with idleFor to step through these.
 */
package games.h365.sdk.appbrowser;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Looper;
import android.provider.Browser;
import android.webkit.WebView;
import android.widget.Button;

import games.h365.sdk.util.WebViewController;

import java.time.Duration;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class AppBrowserHelperTest {
    /**
     * The shadow WebView only records the URL it is asked to load, so this address is never
     * fetched.
     */
    private final Uri page = Uri.parse("http://127.0.0.1:9/page/notice");
    private Activity game;

    @Before
    public void setUp() {
        game = Robolectric.buildActivity(Activity.class).setup().get();
    }

    @Test
    public void webViewAndDefaultBrowsersOpenThePage() {
        AppBrowserHelper.getAppBrowser(game).launchUrl(page);
        Intent inApp = shadowOf(game).getNextStartedActivity();
        assertEquals(WebViewController.class.getName(), inApp.getComponent().getClassName());
        assertEquals(page, inApp.getParcelableExtra("games.platform.sdk.util.WebViewController.EXTRA_URI"));

        Bundle headers = new Bundle();
        headers.putString("serviceToken", "tok");
        // The headers Bundle travels in Browser.EXTRA_HEADERS, so the outside browser can send
        // serviceToken.
        AppBrowserHelper.getDefaultAppBrowser(game).launchUrl(page, headers);
        Intent outside = shadowOf(game).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, outside.getAction());
        assertEquals(page, outside.getData());
        assertEquals("tok", outside.getBundleExtra(Browser.EXTRA_HEADERS).getString("serviceToken"));
    }

    @Test
    public void overlayBackButtonWaitsThenCloses() {
        boolean[] closed = {false};
        // Back button delay of 2000 ms, two flags off, and a callback that records the close.
        AppBrowserHelper.getOverlayAppBrowser(game, 2000, false, false, () -> closed[0] = true).launchUrl(page);
        shadowOf(Looper.getMainLooper()).idle();

        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
        WebView webView = (WebView) shadowOf(dialog).getView();
        assertEquals(page.toString(), shadowOf(webView).getLastLoadedUrl());
        Button back = dialog.getButton(AlertDialog.BUTTON_NEUTRAL);
        assertEquals("Back to Game", back.getText().toString());
        // The button stays disabled until the 2000 ms delay passes on the looper clock.
        assertFalse(back.isEnabled());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2000));
        assertTrue(back.isEnabled());

        back.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // Clicking back both runs the close callback and dismisses the dialog.
        assertTrue(closed[0]);
        assertFalse(dialog.isShowing());
    }

    @Test
    public void overlayWaitsForTheDomLoadedCallback() {
        // With the second flag on, the overlay holds the dialog back until the page reports that
        // its DOM has loaded.
        OverlayAppBrowser overlay = (OverlayAppBrowser) AppBrowserHelper.getOverlayAppBrowser(game, false, true);
        overlay.launchUrl(page);
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(ShadowAlertDialog.getLatestAlertDialog());

        // Calls the JavaScript interface directly, just as a page would.
        overlay.new OverlayWebViewJSInterface().domContentLoadedCallback();
        shadowOf(Looper.getMainLooper()).idle();
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(dialog.isShowing());
        assertNotNull(shadowOf((WebView) shadowOf(dialog).getView()).getJavascriptInterface("sdkOverlayWebView"));
    }

    @Test
    public void overlayShowsAfterThreeSecondsWithoutTheDomLoadedCallback() {
        Bundle headers = new Bundle();
        headers.putString("serviceToken", "tok");
        // Two overlays, one launched with headers and one without. Neither shows until 3000 ms
        // later, and then both dialogs are showing.
        AppBrowserHelper.getOverlayAppBrowser(game, false, true).launchUrl(page);
        AppBrowserHelper.getOverlayAppBrowser(game, false, true).launchUrl(page, headers);
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(ShadowAlertDialog.getLatestAlertDialog());

        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(3000));
        assertEquals(2, ShadowAlertDialog.getShownDialogs().size());
        for (Dialog dialog : ShadowAlertDialog.getShownDialogs()) {
            assertTrue(dialog.isShowing());
        }
    }

    @Test
    public void overlayDestroyedBeforeLaunchAndAfterItsBackButton() {
        // Zero delay and no close callback. destroy is called before any launch, and the later
        // launch still shows a dialog.
        AppBrowser overlay = AppBrowserHelper.getOverlayAppBrowser(game, 0, false, false, null);
        overlay.destroy();
        shadowOf(Looper.getMainLooper()).idle();

        overlay.launchUrl(page);
        shadowOf(Looper.getMainLooper()).idle();
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
        // Back works without a close callback. A second destroy after the close leaves the dialog
        // dismissed.
        dialog.getButton(AlertDialog.BUTTON_NEUTRAL).performClick();
        overlay.destroy();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(dialog.isShowing());
    }
}
