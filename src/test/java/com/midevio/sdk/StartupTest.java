/*
 * Checks the SDK's start-up against the test server at server.url(). restart clears the static
 * singletons and settings that the SDK keeps between runs, points the manifest's API address at a
 * closed port and builds the manager again. Any address the SDK then uses must therefore have come
 * from the server list the server returns. The tests wait for the background service to fill the
 * shared settings, then check that a list with no usable entry keeps the configured address. They
 * also check the settings callback and the login logo's download and its fallback image.
 */
package com.midevio.sdk;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.widget.ImageView;

import com.midevio.sdk.domain.ApiCallback;
import com.midevio.sdk.domain.SDKSettingObj;
import com.midevio.sdk.util.ApiClient;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.util.concurrent.atomic.AtomicReference;

import standin.MidevioServer;

public class StartupTest extends SdkTestCase {
    /** A closed loopback port: only the server list can lead the SDK to the stand-in. */
    private static final String OLD_API = "http://127.0.0.1:9";

    /** Starts the SDK again, as a fresh game would, with the API address pointing nowhere. */
    private void restart(String... serverList) {
        // The list has to be in place before getInstance at the end, since the start-up that
        // follows asks the server for it.
        server.setServerList(serverList);
        // Clearing both singletons makes getInstance build a new manager and a new ApiClient;
        // otherwise base URLs from an earlier test would survive into this one.
        BaseGameSDKManager.instance = null;
        ApiClient.instance = null;
        // These are reset to null and 0 because the tests wait for them to become set or assert
        // they stay null, and left-over values would pass those checks at once.
        BaseGameSDKAppService.site_host = null;
        BaseGameSDKAppService.service_tel = null;
        BaseGameSDKAppService.ttbrate = 0;
        RuntimeEnvironment.getApplication().getApplicationInfo().metaData.putString("MideVio_API_URL", OLD_API);
        // With the started services cleared, the first one read afterwards is the one this
        // start-up launched.
        shadowOf(RuntimeEnvironment.getApplication()).clearStartedServices();
        BaseGameSDKManager.getInstance(game);
    }

    @Test
    public void startUpSwitchesToServerListAndLoadsSettings() throws Exception {
        // The cast passes a null array itself rather than an array holding one null element.
        restart((String[]) null);
        assertEquals("7", BaseGameSDKAppService.appid);
        Intent service = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        assertEquals(BaseGameSDKAppService.class.getName(), service.getComponent().getClassName());
        // The settings arrive later than getInstance returns, so both fields are polled for
        // instead of asserted at once.
        await(() -> BaseGameSDKAppService.site_host != null && BaseGameSDKAppService.service_tel != null);

        // A single entry equal to server.url() shows the list replaced OLD_API rather than being
        // added to it.
        assertArrayEquals(new String[]{server.url()}, ApiClient.getInstance(game).baseUrls);
        assertEquals(server.url(), BaseGameSDKAppService.site_host);
        assertEquals(server.url() + MidevioServer.IMAGE_PATH, BaseGameSDKAppService.logo_img);
        assertEquals(server.url() + MidevioServer.IMAGE_PATH, BaseGameSDKAppService.signout_logo);
        assertEquals("400-000-0000", BaseGameSDKAppService.service_tel);
        assertEquals(10, BaseGameSDKAppService.ttbrate);
        assertEquals(1, BaseGameSDKAppService.isgift);
    }

    @Test
    public void serverListWithoutHttpOrEmptyKeepsOldBaseAddresses() throws Exception {
        String[][] lists = {{"127.0.0.1:" + server.url().replaceAll(".*:", "")}, {}};
        for (String[] list : lists) {
            // The count is taken before the restart so the wait below knows this round's list was
            // served, not an earlier one.
            int served = server.serverListRequests();
            restart(list);
            await(() -> server.serverListRequests() > served);
            // A further half second lets any change the list could cause land before the
            // assertions.
            long end = System.currentTimeMillis() + 500;
            await(() -> System.currentTimeMillis() > end);

            assertArrayEquals(new String[]{OLD_API}, ApiClient.getInstance(game).baseUrls);
            assertNull(BaseGameSDKAppService.site_host);
            assertNull(BaseGameSDKAppService.service_tel);
        }
    }

    @Test
    public void sdkSettingReachCallbackAndLoginLogoIsLoaded() throws Exception {
        AtomicReference<SDKSettingObj> settings = new AtomicReference<>();
        BaseGameSDKManager.getInstance(game).getSDKSetting(new ApiCallback<SDKSettingObj>() {
            @Override
            public void OnSuccess(SDKSettingObj obj) {
                settings.set(obj);
            }

            @Override
            public void OnFailed(Exception e) {
                throw new AssertionError(e);
            }
        });
        await(() -> settings.get() != null);
        assertEquals(server.url() + MidevioServer.IMAGE_PATH, settings.get().logo_img);
        assertEquals(server.url(), settings.get().site_host);

        // With no logo address yet, the settings are fetched first, then the stand-in's image is shown.
        BaseGameSDKAppService.logo_img = "";
        ImageView logo = new ImageView(game);
        logo.layout(0, 0, 64, 64);
        BaseGameSDKManager.getInstance(game).downloadLoginLogoImg(logo, R.drawable.wancms_login);
        await(() -> logo.getDrawable() instanceof BitmapDrawable);

        // The settings can't be had: the default image.
        ApiClient.getInstance(game).setBaseUrls(new String[]{OLD_API});
        BaseGameSDKAppService.logo_img = "";
        ImageView fallback = new ImageView(game);
        BaseGameSDKManager.getInstance(game).downloadLoginLogoImg(fallback, R.drawable.wancms_login);
        await(() -> fallback.getDrawable() != null);
        // getCreatedFromResId shows the drawable was built from R.drawable.wancms_login and not
        // from a download.
        assertEquals(R.drawable.wancms_login, shadowOf(fallback.getDrawable()).getCreatedFromResId());
    }
}
