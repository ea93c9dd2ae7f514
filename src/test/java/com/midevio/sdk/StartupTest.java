package com.midevio.sdk;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.pm.ApplicationInfo;
import android.os.Bundle;
import android.os.Looper;

import com.midevio.sdk.util.ApiClient;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import standin.MidevioServer;

@RunWith(RobolectricTestRunner.class)
public class StartupTest {
    private final MidevioServer server = new MidevioServer();

    @Before
    public void setUp() throws Exception {
        server.start();
        BaseGameSDKManager.instance = null;
        ApiClient.instance = null;
        BaseGameSDKAppService.site_host = null;
        BaseGameSDKAppService.service_tel = null;
        BaseGameSDKAppService.ttbrate = 0;
        BaseGameSDKAppService.isgift = 0;
        Application app = RuntimeEnvironment.getApplication();
        ApplicationInfo info = shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).applicationInfo;
        if (info.metaData == null) info.metaData = new Bundle();
        info.metaData.putInt("MideVio_APPID", 7);
        info.metaData.putInt("MideVio_GAMEID", 8);
        info.metaData.putString("MideVio_SERVER_LIST_URL", server.url() + MidevioServer.SERVER_LIST_PATH);
        // A closed loopback port: only the server list can lead the SDK to the stand-in.
        info.metaData.putString("MideVio_API_URL", "http://127.0.0.1:9");
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void startUpSwitchesToServerListAndLoadsSettings() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();

        BaseGameSDKManager.getInstance(activity);
        assertEquals("7", BaseGameSDKAppService.appid);
        for (long end = System.currentTimeMillis() + 10000; System.currentTimeMillis() < end
                && (BaseGameSDKAppService.site_host == null || BaseGameSDKAppService.service_tel == null); ) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }

        assertArrayEquals(new String[]{server.url()}, ApiClient.getInstance(activity).baseUrls);
        assertEquals(server.url(), BaseGameSDKAppService.site_host);
        assertEquals(server.url() + MidevioServer.IMAGE_PATH, BaseGameSDKAppService.logo_img);
        assertEquals(server.url() + MidevioServer.IMAGE_PATH, BaseGameSDKAppService.signout_logo);
        assertEquals("400-000-0000", BaseGameSDKAppService.service_tel);
        assertEquals(10, BaseGameSDKAppService.ttbrate);
        assertEquals(1, BaseGameSDKAppService.isgift);
    }
}
