/*
 * Calls each PlatformAPI endpoint against a local server and checks what the server received:
 * method, body, Authorization header, and query. It also checks that each callback gets an
 * HttpResult with a 200 status, the expected body, and an empty exception. Results arrive
 * asynchronously through one shared queue and are taken in call order. The error test covers a
 * non-2xx status and an unreachable server.
 */
package games.h365.sdk.api;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import games.h365.sdk.HttpResult;
import games.h365.sdk.TestRun;

import java.util.Map;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import standin.PlatformServer;

@RunWith(RobolectricTestRunner.class)
public class PlatformAPITest {
    private final PlatformServer server = new PlatformServer();
    /**
     * Every call hands got::add as its callback. One queue serves the whole test, and each
     * answered() call takes the next result.
     */
    private final BlockingQueue<HttpResult> got = new LinkedBlockingQueue<>();
    private String base;

    @Before
    public void setUp() throws Exception {
        server.start();
        // Ends with "/" so the API paths are appended to it.
        base = server.url() + "/";
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /**
     * Each path is called only once per test, so the first recorded hit is the request that
     * produced this result.
     */
    private PlatformServer.Hit answered(String path, String bodyPart) throws Exception {
        HttpResult result = TestRun.await(got);
        assertEquals(path, 200, result.statusCode);
        assertTrue(path + ": " + result.data, result.data.contains(bodyPart));
        assertEquals("", result.exception);
        return server.hits(path).get(0);
    }

    @Test
    public void eachCallReachesThePlatformAndAnswers() throws Exception {
        JSONObject body = new JSONObject().put("account", "player1");

        PlatformAPI.login(base, body, got::add);
        PlatformServer.Hit login = answered("/user/login", "token");
        assertEquals("POST", login.method);
        assertEquals(body.toString(), login.body);
        // login is the only call shown that sends no bearer token.
        assertNull(login.authorization);

        PlatformAPI.authentication(base, body, "tok", got::add);
        assertEquals("Bearer tok", answered("/user/authentication", "token").authorization);
        PlatformAPI.getUser(base, "tok", got::add);
        assertEquals("GET", answered("/user", "\"code\":200").method);
        PlatformAPI.getUserInfo(base, "tok", new JSONObject().put("fields", "nickname"), got::add);
        assertEquals("nickname", answered("/user/get-user-info", "\"code\":200").query.get("fields"));
        PlatformAPI.getUserNotification(base, "tok", got::add);
        answered("/notification/unread/count", "count");
        PlatformAPI.logout(base, body, "tok", got::add);
        assertEquals("Bearer tok", answered("/user/logout", "\"code\":200").authorization);
        PlatformAPI.createPayment(base, "tok", body, got::add);
        assertEquals(body.toString(), answered("/payment", "paymentId").body);
        // The item id " item1 " is trimmed to "item1". The blank last argument adds no query
        // parameter, and the category 3 is sent as the string "3".
        PlatformAPI.queryOrder(base, "tok", 3, " item1 ", "  ", got::add);
        assertEquals(Map.of("categoryId", "3", "itemId", "item1"), answered("/order", "\"data\":false").query);

        // eventRecord takes no callback, so the test waits on the server's hits instead.
        PlatformAPI.eventRecord(base, "tok", body);
        TestRun.waitFor(() -> server.hits("/cps/track").size() == 1);
        assertEquals("Bearer tok", server.hits("/cps/track").get(0).authorization);
    }

    @Test
    public void errorsComeBackInTheResult() throws Exception {
        server.answer("/user", 401, "{\"code\":401}");
        // Unlike base, this address has no trailing slash. The 401 registered for /user still
        // comes back, so the path is joined either way.
        PlatformAPI.getUser(server.url(), "expired", got::add);
        HttpResult refused = TestRun.await(got);
        assertEquals(401, refused.statusCode);
        assertEquals("{\"code\":401}", refused.data);

        // With the server down there is no HTTP status. The result then has status 0, empty data,
        // and a non-empty exception message.
        server.stop();
        PlatformAPI.getUser(base, "tok", got::add);
        HttpResult unreachable = TestRun.await(got);
        assertEquals(0, unreachable.statusCode);
        assertEquals("", unreachable.data);
        assertFalse(unreachable.exception.isEmpty());
        // Restarted so that tearDown stops a running server.
        server.start();
    }
}
