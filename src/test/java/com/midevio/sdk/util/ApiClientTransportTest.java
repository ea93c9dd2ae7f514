/*
 * Exercises ApiClient's three request paths and its retry and failover against an HttpServer bound
 * to a free loopback port. setUp registers one handler per endpoint that appends a line to
 * requests and answers with a fixed body, plus a /down handler that only counts hits and answers
 * 503, then points a freshly built ApiClient at the server. Each test starts a call with a
 * callback that stores its result or exception in an AtomicReference. await pumps the main looper
 * until that reference is filled, after which the test checks the parsed result and the recorded
 * request line.
 */
package com.midevio.sdk.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import com.midevio.sdk.BaseGameSDKAppService;
import com.midevio.sdk.domain.ABCResult;
import com.midevio.sdk.domain.ApiCallback;
import com.midevio.sdk.domain.DealResult;
import com.midevio.sdk.domain.SDKSettingResult;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.atomic.AtomicReference;
import java.util.zip.GZIPInputStream;

/**
 * ApiClient's three transports (GET, form POST, encoded POST) and its retry/failover, against a
 * loopback server. Callbacks arrive through the activity's UI thread.
 */
@RunWith(RobolectricTestRunner.class)
public class ApiClientTransportTest {

    private HttpServer server;
    private String url;
    private ApiClient client;
    /** One line per request: method, path+query, Accept-Language, content-type, decoded body. */
    private final List<String> requests = new CopyOnWriteArrayList<>();
    /**
     * Counts attempts on /down; that handler never calls record, so failed attempts show up here
     * and never in requests.
     */
    private final AtomicInteger downHits = new AtomicInteger();

    @Before
    public void setUp() throws IOException {
        // Port 0 lets the system pick a free port and backlog 0 takes its default; the real port
        // is read back after start to build url.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/sdkapicoupon/Transaction/lists", ex -> {
            // A GET has no body, so an empty string is recorded and the line ends in the bare
            // separator.
            record(ex, "");
            reply(ex, 200, "{\"lists\":[{\"gamename\":\"仙劍\",\"devicetype\":\"1\"}],\"now_page\":1,\"total_page\":3}"
                    .getBytes(StandardCharsets.UTF_8));
        });
        server.createContext("/sdkapicoupon/Sdkhome/yzm", ex -> {
            // Decoding the whole body turns '+' into a space and %2B into '+', so sj reads back as
            // '0912 345+678' only if the client percent-encoded each field.
            record(ex, URLDecoder.decode(new String(readAll(ex.getRequestBody()), StandardCharsets.UTF_8), "UTF-8"));
            reply(ex, 200, "{\"a\":\"1\",\"b\":\"sent\"}".getBytes(StandardCharsets.UTF_8));
        });
        server.createContext("/sdkapicoupon/Sdkdetail/sdk_setting", ex -> {
            // The encoded body is gzip(UTF-8(ExtraValueHelper.encode(json))); the reply mirrors it.
            String json = ExtraValueHelper.decode(new String(
                    readAll(new GZIPInputStream(ex.getRequestBody())), StandardCharsets.UTF_8));
            // The decoded JSON is recorded, so a test can parse the fourth field of the line as a
            // JSONObject.
            record(ex, json);
            // site_host is built from url at request time, so the test can check it echoes the
            // server's own address with a trailing slash.
            String answer = "{\"code\":1,\"msg\":\"成功\",\"data\":{\"site_host\":\"" + url
                    + "/\",\"logo_img\":\"logo.png\",\"round_img\":\"\",\"signout_logo\":\"\"}}";
            // The reply goes through the same layers as the request, encode then gzip, so the
            // client's read path has to undo both.
            reply(ex, 200, ApiClient.gzipBytes(ExtraValueHelper.encode(answer).getBytes(StandardCharsets.UTF_8)));
        });
        // A context matches every path beginning with it, so every endpoint appended to a base of
        // url + "/down" lands in this handler.
        server.createContext("/down", ex -> {
            downHits.incrementAndGet();
            // The request body is drained before the 503 goes out, because the encoded POST in the
            // failover test also reaches this handler.
            readAll(ex.getRequestBody());
            reply(ex, 503, "down".getBytes(StandardCharsets.UTF_8));
        });
        server.start();
        url = "http://127.0.0.1:" + server.getAddress().getPort();

        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // These statics feed every request: the GET test expects language=zh-Hant and gid=7 in the
        // query and zh-Hant as Accept-Language.
        BaseGameSDKAppService.language = "zh-Hant";
        BaseGameSDKAppService.gameid = "7";
        // Clearing the static singleton makes getInstance build a client bound to this test's
        // activity instead of reusing one from an earlier test.
        ApiClient.instance = null;
        client = ApiClient.getInstance(activity);
        client.setBaseUrls(new String[]{url});
    }

    @After
    public void tearDown() {
        // Delay 0 stops the server at once; each test then binds a new port in setUp.
        server.stop(0);
    }

    @Test
    public void getReadsPlainReplyWithQueryAndLanguage() {
        AtomicReference<Object> out = new AtomicReference<>();
        client.getDealRecords("2", callback(out));

        DealResult result = (DealResult) await(out);
        assertEquals(1, result.getNow_page());
        assertEquals(3, result.getTotal_page());
        assertEquals("仙劍", result.getLists().get(0).getGamename());
        // Expected fields: method with path and query, Accept-Language, Content-Type text/html,
        // then nothing after the last separator because GET has no body.
        assertEquals("GET /sdkapicoupon/Transaction/lists?pagecode=2&language=zh-Hant&gid=7 | zh-Hant | text/html | ",
                requests.get(0));
    }

    @Test
    public void longReplyKeepsCharactersSplitAcrossReads() {
        // 2000 three-byte characters make 6000 bytes, so any read buffer whose size is not a
        // multiple of 3 cuts at least one character across two reads.
        String reply = "{\"a\":\"" + "仙".repeat(2000) + "\"}";
        assertEquals(reply, ApiClient.readStreamToString(new ByteArrayInputStream(reply.getBytes(StandardCharsets.UTF_8))));
    }

    @Test
    public void httpClientFetchesPlainHttpAddress() throws Exception {
        // Goes straight through HttpClient with a plain http address, independent of ApiClient's
        // base URL list.
        String reply = HttpClient.getInstance().fetchString(url + "/sdkapicoupon/Transaction/lists");
        assertTrue(reply, reply.startsWith("{\"lists\":[{\"gamename\":\"仙劍\""));
    }

    @Test
    public void formPostSendsUrlEncodedFields() {
        AtomicReference<Object> out = new AtomicReference<>();
        // The phone value holds a space and a plus sign, the two characters that form encoding
        // treats specially.
        client.getPhoneCode("5", "0912 345+678", callback(out));

        ABCResult result = (ABCResult) await(out);
        assertEquals("1", result.getA());
        assertEquals("sent", result.getB());
        String request = requests.get(0);
        assertTrue(request, request.startsWith("POST /sdkapicoupon/Sdkhome/yzm | zh-Hant | application/x-www-form-urlencoded"));
        assertTrue(request, request.contains("type=5") && request.contains("sj=0912 345+678"));
        assertTrue(request, !request.contains("username="));
    }

    @Test
    public void encodedPostRoundTripsGzipAndExtraValueLayers() throws Exception {
        AtomicReference<Object> out = new AtomicReference<>();
        client.getSdkSetting("js", "Zh", callback(out));

        SDKSettingResult result = (SDKSettingResult) await(out);
        assertTrue(result.isSuccess());
        assertEquals("成功", result.msg);
        assertEquals(url + "/", result.data.site_host);
        assertEquals("logo.png", result.data.logo_img);
        // Splitting on the separator gives 0 method and URI, 1 Accept-Language, 2 Content-Type, 3
        // the decoded JSON body.
        String[] parts = requests.get(0).split(" \\| ");
        assertEquals("POST /sdkapicoupon/Sdkdetail/sdk_setting", parts[0]);
        assertEquals("text/html; charset=utf-8", parts[2]);
        JSONObject sent = new JSONObject(parts[3]);
        assertEquals("js", sent.getString("action"));
        assertEquals("Zh", sent.getString("language"));
    }

    @Test
    public void failingUrlIsRetriedThenFailedOverAndNon200EndsInOnFailed() {
        // A lone URL that answers 503: three attempts, then OnFailed.
        client.setBaseUrls(new String[]{url + "/down"});
        AtomicReference<Object> out = new AtomicReference<>();
        client.getDealRecords("1", callback(out));
        Object failure = await(out);
        assertTrue(String.valueOf(failure), failure instanceof IOException);
        assertTrue(((IOException) failure).getMessage(), ((IOException) failure).getMessage().contains("HTTP 503"));
        assertEquals(3, downHits.get());
        // requests stays empty because /down never records, so none of the three attempts reached
        // another endpoint.
        assertTrue(requests.isEmpty());

        // The failing URL first: three attempts on it, then the next URL answers and stays current.
        client.setBaseUrls(new String[]{url + "/down", url});
        AtomicReference<Object> out2 = new AtomicReference<>();
        client.getSdkSetting("js", "Zh", callback(out2));
        assertTrue(String.valueOf(out2.get()), await(out2) instanceof SDKSettingResult);
        // Three more hits on /down, 3 + 3 = 6, before the client moves to url, where the single
        // recorded request lands.
        assertEquals(6, downHits.get());
        assertEquals(1, requests.size());
        assertEquals(url, client.getCurrentBaseUrl());
    }

    /**
     * Generic so one capture fits any result type; both outcomes go into out, and a test tells
     * them apart by the stored object's type, as the failover test does with IOException.
     */
    private static <T> ApiCallback<T> callback(AtomicReference<Object> out) {
        return new ApiCallback<T>() {
            @Override
            public void OnSuccess(T result) {
                out.set(result);
            }

            @Override
            public void OnFailed(Exception e) {
                out.set(e);
            }
        };
    }

    /** Runs the UI thread's queue until a callback has fired (at most 15 s). */
    private static Object await(AtomicReference<Object> out) {
        long end = System.currentTimeMillis() + 15000;
        while (out.get() == null && System.currentTimeMillis() < end) {
            // Each pass runs whatever the client has posted to the main looper; the HTTP work runs
            // on other threads, so the short sleep gives it time to finish.
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        // One last idle runs anything posted right as the loop ended.
        shadowOf(Looper.getMainLooper()).idle();
        if (out.get() == null) {
            throw new AssertionError("no callback");
        }
        return out.get();
    }

    /**
     * getFirst yields null for an absent header, which then appears as the text null in the line.
     */
    private void record(HttpExchange ex, String body) {
        requests.add(ex.getRequestMethod() + " " + ex.getRequestURI() + " | "
                + ex.getRequestHeaders().getFirst("Accept-Language") + " | "
                + ex.getRequestHeaders().getFirst("Content-Type") + " | " + body);
    }

    private static void reply(HttpExchange ex, int code, byte[] body) throws IOException {
        // Passing the exact length sends a fixed Content-Length; closing the stream, done by
        // try-with-resources, ends the exchange.
        ex.sendResponseHeaders(code, body.length);
        try (OutputStream os = ex.getResponseBody()) {
            os.write(body);
        }
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream buf = new ByteArrayOutputStream();
        byte[] chunk = new byte[4096];
        int n;
        while ((n = in.read(chunk)) != -1) {
            buf.write(chunk, 0, n);
        }
        return buf.toByteArray();
    }
}
