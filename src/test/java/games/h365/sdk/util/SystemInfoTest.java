/*
 * Checks SystemInfo's lookups: the public IP from an endpoint pointed at a local server (and null
 * once that server is gone), brand, model and SSAID from Robolectric's shadowed Build and
 * Settings, and the GAID and App Set ID, which arrive asynchronously and must both be filled and
 * differ.
 */
package games.h365.sdk.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.content.Context;
import android.provider.Settings;

import games.h365.sdk.TestRun;

import java.util.Optional;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowBuild;

import standin.PlatformServer;

@RunWith(RobolectricTestRunner.class)
public class SystemInfoTest {

    @Test
    public void deviceInfoAndIds() throws Exception {
        PlatformServer server = new PlatformServer();
        server.start();
        // The static stays pointed at this server after the test, for any later caller in the same
        // JVM.
        SystemInfo.IPIFY_ENDPOINT = server.url();
        BlockingQueue<Optional<String>> ip = new LinkedBlockingQueue<>();
        // Optional.ofNullable wraps a null result, since LinkedBlockingQueue rejects null
        // elements.
        SystemInfo.getIp(found -> ip.add(Optional.ofNullable(found)));
        assertEquals("127.0.0.1", TestRun.await(ip).get());
        // The IP request carries format=json as a query parameter.
        assertEquals("json", server.hits("/").get(0).query.get("format"));
        server.stop();
        // With the server stopped, the lookup must still answer, with null.
        SystemInfo.getIp(found -> ip.add(Optional.ofNullable(found)));
        assertFalse(TestRun.await(ip).isPresent());

        Context context = RuntimeEnvironment.getApplication();
        ShadowBuild.setBrand("Brand1");
        ShadowBuild.setModel("Model1");
        Settings.Secure.putString(context.getContentResolver(), Settings.Secure.ANDROID_ID, "ssaid-1");
        assertEquals("Brand1", SystemInfo.getBrand());
        assertEquals("Model1", SystemInfo.getModel());
        assertEquals("ssaid-1", SystemInfo.getSSAID(context));

        SystemInfo.getAdvertisingIdInfo(context);
        SystemInfo.getAppSetId(context);
        // Both values are filled later and not by these calls' returns; the advertising id client
        // throws on the main thread, so that value comes from another thread, and waitFor polls
        // until both are set.
        TestRun.waitFor(() -> !SystemInfo.getGAID().isEmpty() && !SystemInfo.getAppSetId().isEmpty());
        // The two ids are made separately at random, so they differ.
        assertFalse(SystemInfo.getGAID().equals(SystemInfo.getAppSetId()));
    }
}
