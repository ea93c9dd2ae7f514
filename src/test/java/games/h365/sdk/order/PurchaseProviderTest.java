/*
 * Tests PurchaseProvider.checkPurchase against a PlatformServer that is started before and stopped
 * after each test. check turns the asynchronous callback into one string through a blocking queue,
 * so the test thread can wait for it. The tests cover an order that is unpaid and then bought, the
 * token and service id sent with the request, and the failure message for each kind of bad reply,
 * including a server that no longer answers.
 */
package games.h365.sdk.order;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import games.h365.sdk.PurchaseVerificationCallback;
import games.h365.sdk.TestRun;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import standin.PlatformServer;

@RunWith(RobolectricTestRunner.class)
public class PurchaseProviderTest {
    private final PlatformServer server = new PlatformServer();

    @Before
    public void setUp() throws Exception {
        server.start();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /** "bought", "unpaid" or "failure: message". */
    private String check(String itemId) throws InterruptedException {
        BlockingQueue<String> got = new LinkedBlockingQueue<>();
        // "tok" goes out as the Bearer authorization and "svc" as the itemServiceId query
        // parameter, as the first test checks.
        new PurchaseProvider().checkPurchase(server.url(), "tok", 1, itemId, "svc", new PurchaseVerificationCallback() {
            @Override
            public void onSuccess(boolean purchased) {
                got.add(purchased ? "bought" : "unpaid");
            }

            @Override
            public void onFailure(String message) {
                got.add("failure: " + message);
            }
        });
        // Blocks until either callback has added its answer.
        return TestRun.await(got);
    }

    @Test
    public void anOrderIsUnpaidUntilBought() throws Exception {
        assertEquals("unpaid", check("gem-100"));
        server.markBought("gem-100");
        assertEquals("bought", check("gem-100"));
        // Index 1 is the second /order request, the one made after markBought.
        assertEquals("Bearer tok", server.hits("/order").get(1).authorization);
        assertEquals("svc", server.hits("/order").get(1).query.get("itemServiceId"));
    }

    @Test
    public void failuresOfTheCheck() throws Exception {
        // Each answer call sets the /order reply for the checks after it, until the next answer
        // call.
        server.answer("/order", 500, "");
        assertEquals("failure: Purchase verification failed with HTTP 500", check("gem-100"));
        // An HTTP 200 whose body holds an error code still fails, and the body's message is passed
        // on as it is.
        server.answer("/order", 200, "{\"code\":404,\"message\":\"no such order\"}");
        assertEquals("failure: no such order", check("gem-100"));
        // With a null message the failure falls back to a generic text that names the code.
        server.answer("/order", 200, "{\"code\":403,\"message\":null}");
        assertEquals("failure: Purchase verification failed with code 403", check("gem-100"));
        // data must be a JSON boolean; the string "true" is rejected.
        server.answer("/order", 200, "{\"code\":200,\"data\":\"true\"}");
        assertEquals("failure: Purchase verification response is missing boolean data", check("gem-100"));
        // A top-level array is not accepted as a reply.
        server.answer("/order", 200, "[1]");
        assertEquals("failure: Purchase verification returned an invalid response", check("gem-100"));
        server.answer("/order", 200, "");
        assertEquals("failure: Purchase verification returned an empty response", check("gem-100"));
        server.answer("/order", 200, "{\"code\":");
        // Truncated JSON is checked only for the failure prefix, not for its exact text.
        assertTrue(check("gem-100").startsWith("failure: "));

        server.stop();
        // With the server stopped the connection fails, which must still reach onFailure and not
        // leave check waiting.
        assertTrue(check("gem-100").startsWith("failure: "));
        // Restarted so tearDown stops a running server.
        server.start();
    }
}
