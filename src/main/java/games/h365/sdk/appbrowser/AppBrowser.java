/*
 * Common interface of the SDK's page viewers; the second launchUrl passes extra request headers as
 * a Bundle.
 */
package games.h365.sdk.appbrowser;

import android.net.Uri;
import android.os.Bundle;

/**
 * A place to show a web page: in-app, external or overlay. destroy releases what it holds.
 */
public interface AppBrowser {
    void destroy();

    void launchUrl(Uri uri);

    void launchUrl(Uri uri, Bundle headers);
}
