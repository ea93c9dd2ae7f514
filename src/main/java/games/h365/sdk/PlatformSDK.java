/*
 * Facade that a game creates once with its Activity. The constructor builds PlatformSDKConfig,
 * then DataAnalystManager, then PaymentProvider, which takes the analytics manager. It then starts
 * the config download and shows the float ball. The object is also the float ball's click
 * listener, so each menu tap reaches onFloatItemClick, which turns the action into an address from
 * the config and opens it. The analytics switches are set only when the download calls back, so
 * events sent before that find the manager in its earlier state.
 */
package games.h365.sdk;

import android.app.Activity;
import android.net.Uri;

import games.h365.sdk.appbrowser.AppBrowserHelper;
import games.h365.sdk.dataanalyst.DataAnalystManager;
import games.h365.sdk.floatballwidget.FloatBallManager;
import games.h365.sdk.floatballwidget.floatball.FloatBallConfig;
import games.h365.sdk.floatballwidget.menu.FloatMenu;
import games.h365.sdk.payment.PaymentProvider;

import java.util.Locale;

/**
 * The SDK's start: a game creates it once from its Activity. It builds the config, analytics and
 * payment classes, downloads the SDK config (production) and hands its tracker switches to the
 * analytics, shows the float ball, and opens the page of each menu item.
 */
public class PlatformSDK implements FloatBallManager.OnFloatItemClickListener {
    private final Activity activity;
    private final PlatformSDKConfig sdkConfig;
    private final DataAnalystManager dataAnalystManager;
    private final PaymentProvider paymentProvider;

    public PlatformSDK(final Activity activity, final PlatformConfig config, PlatformEnvironment environment) {
        this.activity = activity;
        // Only the sandbox flag is used to choose the config's environment; both the Activity and
        // its application context are passed on.
        sdkConfig = new PlatformSDKConfig(config, environment.isSandbox() ? PlatformSDKConfig.SANDBOX_ENVIRONMENT
                : PlatformSDKConfig.PRODUCTION_ENVIRONMENT, activity, activity.getApplicationContext());
        dataAnalystManager = new DataAnalystManager(activity, activity.getApplicationContext(), config, environment);
        paymentProvider = new PaymentProvider(dataAnalystManager, config);
        // The config arrives on a network thread; the switches are handed over on the UI thread.
        sdkConfig.UpdateSDKConfig(new DownloadConfigCallback() {
            @Override
            public void onCallback(String json) {
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // The json argument is not read; the switch values come from sdkConfig
                        // after UpdateSDKConfig has called back.
                        dataAnalystManager.setSingularOn(sdkConfig.isSingularOn(config.getPlatformName()));
                        dataAnalystManager.setMatomoOn(sdkConfig.isMatomoOn(config.getPlatformName()));
                        dataAnalystManager.setCustomEventRecordOn(sdkConfig.isCustomEventRecordOn(config.getPlatformName()));
                    }
                });
            }
        });
        // 48 dp in pixels, truncated rather than rounded: at density 1.33 this gives 63.84, which
        // becomes 63 px.
        int ballSize = (int) (48 * activity.getResources().getDisplayMetrics().density);
        // The manager is not kept in a field; this object is passed as its click listener.
        new FloatBallManager(activity, new FloatBallConfig(ballSize), this).show();
    }

    public DataAnalystManager getDataAnalystManager() {
        return dataAnalystManager;
    }

    public PaymentProvider getPaymentProvider() {
        return paymentProvider;
    }

    /**
     * Telegram, Discord and the balance sync have no address in the config and open nothing.
     */
    @Override
    public void onFloatItemClick(int action) {
        // The device locale is read on every tap, so a language change takes effect at the next
        // menu tap. It is mapped to a code the config supports.
        Locale locale = Locale.getDefault();
        String language = sdkConfig.getSupportLanguageCode(locale.getLanguage(), locale.getCountry());
        // Actions without a case fall through the switch and open nothing.
        switch (action) {
            case FloatMenu.MENU_TOP_UP:
                open(sdkConfig.topUpPageUrl());
                break;
            case FloatMenu.MENU_TRANSACTION_RECORD:
                open(sdkConfig.transactionRecordPageUrl());
                break;
            case FloatMenu.MENU_FORGOT_PASSWORD:
                open(sdkConfig.webSiteUrl());
                break;
            case FloatMenu.MENU_FAQ:
                open(sdkConfig.faqPageUrl(language));
                break;
            case FloatMenu.MENU_CS:
                // The contact address is opened as a mailto: URI through getDefaultAppBrowser, not
                // through the browser that open uses.
                AppBrowserHelper.getDefaultAppBrowser(activity).launchUrl(Uri.parse("mailto:" + sdkConfig.contactUsEmail()));
                break;
            case FloatMenu.MENU_NOTICE:
                open(sdkConfig.noticePageUrl(language));
                break;
            case FloatMenu.MENU_NOTIFICATION:
                open(sdkConfig.notificationPageUrl());
                break;
        }
    }

    private void open(String url) {
        // Every page except the mail link goes through getAppBrowser, which is fetched again on
        // each call.
        AppBrowserHelper.getAppBrowser(activity).launchUrl(Uri.parse(url));
    }
}
