package games.h365.sdk.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import games.h365.sdk.appbrowser.AppBrowser;
import games.h365.sdk.appbrowser.AppBrowserHelper;

/**
 * Hosts the payment page in an in-app browser. It is opened through openPaymentURL, which puts the
 * uri, payment id and service token into the intent extras.
 */
public class PaymentActivity  extends Activity {

    public static final String CALLBACK_PATH = "payment";

    private static final String TAG = "PaymentActivity";
    private static final String EXTRA_URI = "games.platform.sdk.EXTRA_URI";
    private static final String EXTRA_PAYMENT_ID = "games.platform.sdk.EXTRA_PAYMENT_ID";
    private static final String EXTRA_SERVICE_TOKEN = "games.platform.sdk.EXTRA_SERVICE_TOKEN";
    private static final String HEADER_KEY_PAYMENT_ID = "paymentId";
    private static final String HEADER_KEY_SERVICE_TOKEN = "serviceToken";
    private AppBrowser appBrowser;
    /**
     * True once the current intent has been turned into a browser launch, so onResume does not
     * load the page again each time the activity returns. onCreate and onNewIntent reset it.
     */
    private boolean intentLaunched;

    /**
     * Here we handle the intent that PaymentActivity was opened with,
     * the intent will include EXTRA_URI, EXTRA_PAYMENT_ID and EXTRA_SERVICE_TOKEN in its extra bundle.
     * We call launch to open the payment url in an AppBrowser, or finish when
     * the intent was already launched or lacks the uri or payment id.
     * @param intent the intent get from PaymentActivity
     */
    private void handleResumeIntent(Intent intent) {
        Bundle extras = intent.getExtras();
        if (!intentLaunched && extras != null) {
            Uri uri = extras.getParcelable(EXTRA_URI);
            String paymentId = extras.getString(EXTRA_PAYMENT_ID);
            String serviceToken = extras.getString(EXTRA_SERVICE_TOKEN);
            // A null or empty uri or payment id falls through to finish(). A null service token is
            // still passed on as a header.
            if (uri != null && !uri.equals(Uri.EMPTY) && paymentId != null && !paymentId.isEmpty()) {
                intentLaunched = true;
                launch(uri, paymentId, serviceToken);
                return;
            }
        }
        // This also runs when the current intent was already launched, so a resume after the
        // launch closes the activity.
        finish();
    }

    /**
     * We create the AppBrowser object here based on the input of
     * web url in uri, and paymentId and serviceToken in headers.
     * Note: if there is already an appBrowser here we destroy it first.
     * @param uri the web url that to be opened in this screen
     * @param paymentId the payment id sent as a header
     * @param serviceToken the service token sent as a header
     */
    private void launch(Uri uri, String paymentId, String serviceToken) {
        // Only one browser is kept live, and the previous one is released before it is replaced.
        if (appBrowser != null) {
            appBrowser.destroy();
            appBrowser = null;
        }
        Bundle headers = new Bundle();
        headers.putString(HEADER_KEY_PAYMENT_ID, paymentId);
        headers.putString(HEADER_KEY_SERVICE_TOKEN, serviceToken);
        appBrowser = AppBrowserHelper.getAppBrowser(this);
        appBrowser.launchUrl(uri, headers);
    }

    /**
     * Here we provide the interface to open the payment url in this Activity
     * @param context the context that launches this PaymentActivity
     * @param uri the url that to be loaded and presented in this Activity
     * @param paymentId the unique id to represent the payment transaction
     * @param serviceToken the service token sent along with the payment id
     */
    public static void openPaymentURL(Context context, Uri uri, String paymentId, String serviceToken) {
        Intent intent = new Intent(context, PaymentActivity.class);
        intent.putExtra(EXTRA_URI, uri);
        intent.putExtra(EXTRA_PAYMENT_ID, paymentId);
        intent.putExtra(EXTRA_SERVICE_TOKEN, serviceToken);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        intentLaunched = false;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Releases the browser when the activity goes away, whatever state the launch reached.
        if (appBrowser != null) {
            appBrowser.destroy();
            appBrowser = null;
        }
    }

    /**
     * If the PaymentActivity is already created, we need consume the new intent and implement
     * the same logic.
     * @param intent the new intent
     */
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // onResume runs after onNewIntent and reads getIntent(), so the new intent must be stored
        // here. Clearing the flag lets its extras launch.
        setIntent(intent);
        intentLaunched = false;
    }

    @Override
    protected void onResume() {
        super.onResume();
        handleResumeIntent(this.getIntent());
    }
}
