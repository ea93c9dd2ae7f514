/*
 * Singleton HTTP client for the SDK's game-service API. Most public methods build a JSON string or
 * a form map, hand it to getAsync, postAsync or postFormAsync, and in the PostFormProxy they pass
 * turn the reply into a typed result for an ApiCallback. Those entry points check the network and
 * the base URL list, then start one new thread per call that makes blocking OkHttp requests
 * through getWithFailover, postBodyWithFailover or postFormWithFailover; each tries one base URL
 * up to three times before moving the shared currentUrlIndex on to the next. Replies are buffered
 * in memory and handed over on the UI thread of appContext, which is cast to Activity for that
 * purpose. Bodies sent by postAsync are encoded with ExtraValueHelper and gzipped and their
 * replies are undone by gunzipToString, while GET and form replies are read as plain text with
 * readStreamToString; getPayChannels and getServiceContact also write static fields of
 * BaseGameSDKAppService.
 */
package com.midevio.sdk.util;

import android.app.Activity;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.text.TextUtils;
import android.util.Log;

import com.midevio.sdk.BaseGameSDKAppService;
import com.midevio.sdk.domain.ABCResult;
import com.midevio.sdk.domain.ApiCallback;
import com.midevio.sdk.domain.ApiStringCallback;
import com.midevio.sdk.domain.BaseApiServerResult;
import com.midevio.sdk.domain.ChannelMessage;
import com.midevio.sdk.domain.CouponListResult;
import com.midevio.sdk.domain.CouponMyListResult;
import com.midevio.sdk.domain.DealResult;
import com.midevio.sdk.domain.ExchangeResult;
import com.midevio.sdk.domain.FloatTrumpetResult;
import com.midevio.sdk.domain.GetImagesMsgResult;
import com.midevio.sdk.domain.GiftReceiveResult;
import com.midevio.sdk.domain.GiftResult;
import com.midevio.sdk.domain.GongLueResult;
import com.midevio.sdk.domain.ImagesMsgClickResult;
import com.midevio.sdk.domain.MainfragmentResult;
import com.midevio.sdk.domain.PostFormProxy;
import com.midevio.sdk.domain.PtbRecordResult;
import com.midevio.sdk.domain.ResultCode;
import com.midevio.sdk.domain.SDKSettingResult;
import com.midevio.sdk.domain.SystemMessageResult;

import okhttp3.FormBody;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.ResponseBody;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.TimeUnit;
import java.util.zip.GZIPInputStream;
import java.util.zip.GZIPOutputStream;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;

/**
 * 統一HTTP客戶端 - 支持統一GZIP壓縮和故障轉移
 * 處理所有HTTP請求和響應
 */
public class ApiClient {
    /**
     * Shared instance created by getInstance. The constructor does not assign it, so code that
     * calls new ApiClient directly gets a separate client with its own baseUrls and
     * currentUrlIndex, while still overwriting the static appContext used by every instance.
     */
    public static ApiClient instance;
    /**
     * Built once in the constructor and reused by every worker thread this instance starts, so all
     * requests share its timeouts and its connection pool.
     */
    public final OkHttpClient httpClient;
    /**
     * Static and set by each constructor call. Every result, success or failure, is delivered by
     * casting this to Activity and calling runOnUiThread, so it has to be an Activity;
     * isNetworkAvailable also reads the connectivity service through it.
     */
    public static Context appContext;

    // 故障轉移相關變量
    public String[] baseUrls;
    /**
     * Index into baseUrls where each failover call starts. A URL that fails all its attempts moves
     * it forward by one, wrapping modulo the array length, and a success leaves it on the URL that
     * answered. Example: with three URLs and index 0, if URL 0 fails and URL 1 answers, the next
     * request starts at index 1 without trying URL 0 again.
     */
    public int currentUrlIndex = 0;
    public static final String TAG = "com.midevio.sdk.util.g";
    /**
     * Settings: SdkUtils.loadMetaData replaces them with the manifest meta-data
     * MideVio_SERVER_LIST_URL and MideVio_API_URL when those are set.
     */
    public static String serverListUrl = "https://conf.sdkserver.example/apiserverlist.php";
    /**
     * Copied into baseUrls only by the constructor, so a value assigned after the first
     * getInstance call does not reach the existing instance; after that only setBaseUrls changes
     * the list.
     */
    public static String apiUrl = "https://api.sdkserver.example";



    /**
     * Stores context in the static appContext, seeds baseUrls with the single current apiUrl and
     * builds the OkHttp client. currentUrlIndex starts at 0, which is the only valid index of that
     * one-element array.
     */
    public ApiClient(Context context) {
        appContext = context;
        // 初始化 URL 陣列
        this.baseUrls = new String[]{apiUrl};
        // These limits apply to each attempt separately: connecting may take up to 15 seconds and
        // each read or write up to 30, so one unreachable server can hold a worker thread well
        // over a minute across its three attempts and two pauses. retryOnConnectionFailure lets
        // OkHttp itself retry some connection problems inside a single attempt, before the loops
        // below count it as failed.
        OkHttpClient.Builder builder = new OkHttpClient.Builder()
                .connectTimeout(15, TimeUnit.SECONDS)
                .readTimeout(30, TimeUnit.SECONDS)
                .writeTimeout(30, TimeUnit.SECONDS)
                .retryOnConnectionFailure(true); // 自動重連

        // Below API level 25 (N_MR1) the builder is given the socket factory and trust manager
        // from SslUtils; from API 25 on, OkHttp's platform defaults are used.
        if (android.os.Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.N_MR1) {
            builder.sslSocketFactory(SslUtils.createSslSocketFactory(), SslUtils.getTrustManager())
                    .build();
        }


        // Built after the optional SSL settings so that they apply to every call made through this
        // client.
        httpClient = builder.build();
    }

    /**
     * 獲取單例實例
     */
    public static ApiClient getInstance(Context context) {
        // Once both values are set, later calls return the existing instance and ignore context. The
        // Context from the first call keeps receiving callbacks even when a different Activity
        // calls later.
        if (instance == null||appContext==null) {
            // Also rebuilds the instance when appContext is null. A rebuild replaces the OkHttp
            // client, resets currentUrlIndex to 0 and resets baseUrls to just apiUrl, dropping any
            // list set earlier through setBaseUrls.
            instance = new ApiClient(context);
        }
        // The constructor does not assign instance, so the assignment above is what makes later
        // calls reuse the same object.
        return instance;
    }


    /**
     * Blocking GET of a complete URL, run on a worker thread by requestAsync; unlike the failover
     * methods it never reads baseUrls or currentUrlIndex. It makes up to three attempts with a
     * one-second pause between them. An attempt counts as a success only for HTTP 200 with a
     * non-empty body, so a 200 with an empty body is retried and finally reported as "HTTP 200".
     * Example: two timeouts and then a good reply give two logged errors, two pauses and one
     * OnSuccess.
     */
    private void retryGet(String path, final ApiStringCallback callback) {
        // Stops the retry loop once a reply has been posted to the UI thread, and decides whether
        // the final OnFailed is sent after the loop.
        boolean onSuccess = false;
        // Holds only the most recent failure: each failed attempt clears it before writing, so the
        // final error names the last attempt's status or exception message, not all three.
        StringBuilder lastError = new StringBuilder();
        int maxRetries = 3; // 重試次數

        // Logged once before the loop, so retries of the same URL are not logged again here.
        Logger.msg("doRequest1_0 request url:::"+path);
        // 最多重試3次
        for (int retry = 0; retry < maxRetries && !onSuccess; retry++) {
            try {
                // The request is rebuilt on every attempt and reads BaseGameSDKAppService.language
                // each time, so a language change between retries shows up in the next attempt's
                // Accept-Language header.
                Request request = new Request.Builder()
                        .url(path)
                        .addHeader("content-type", "text/html")
                        .addHeader("Accept-Language",BaseGameSDKAppService.language)
                        .get()
                        .build();

                // try-with-resources closes the response after the body has been turned into
                // resultStr, so the lambda posted to the UI thread only captures the finished
                // string, not the open response.
                try (Response response = httpClient.newCall(request).execute()) {

                    // 檢查狀態碼
                    int statusCode = response.code();
                    Logger.msg("doRequest1_0 response status code: " + statusCode);

                    // Any status other than 200, redirects and other 2xx codes included, counts as
                    // a failed attempt.
                    if (statusCode == HttpURLConnection.HTTP_OK) {
                        // string() reads the whole body on this worker thread; the callback only
                        // ever sees the complete text.
                        final String resultStr = response.body().string();

                        if (!TextUtils.isEmpty(resultStr)) {
                            Logger.msg("doRequest1_0 service back data:" + resultStr);

                            ((Activity) appContext).runOnUiThread(() -> callback.OnSuccess(resultStr));
                            // Set after posting, so the callback may run later on the UI thread;
                            // the flag only ends this loop and suppresses the final OnFailed.
                            onSuccess = true;
                        }
                    }
                    // Reached for a non-200 status and also for a 200 whose body is empty.
                    if (!onSuccess) {
                        // 處理一般錯誤
                        lastError.setLength(0);
                        lastError.append("HTTP ").append(statusCode);
                        Logger.msg("doRequest1_0 Server returned HTTP " + statusCode + " for URL: " + path);
                    }
                }

            } catch (IOException e) {
                // An IOException covers timeouts, refused connections and DNS failures; the
                // message replaces whatever error the previous attempt left.
                lastError.setLength(0);
                lastError.append(e.getMessage());
                Logger.msg("doRequest1_0 Request failed: " + e.getMessage());
                // IOExceptions are also written to DebugLogger with the URL, while status-code
                // failures go to Logger only.
                DebugLogger.log("doRequest1_0 程序异常:" + e.getMessage() + " url : " + path);
            }

            // The pause is skipped after the final attempt, so three failures take three requests
            // and only two one-second pauses before the error is reported.
            if (!onSuccess && retry < maxRetries - 1) {
                // 如果請求失敗,等待一段時間後重試
                try {
                    Thread.sleep(1000); // 等待1秒
                } catch (InterruptedException ie) {
                    // sleep clears the interrupt status when it throws, so it is restored here for
                    // the owning code. break ends the retries at once, and control still falls
                    // through to the OnFailed report below.
                    Thread.currentThread().interrupt();
                    break;
                }
            }
        }

        // 所有重試都失敗了
        if (!onSuccess) {
            // Built from lastError, so the message names only the final failure.
            final String error = "doRequest1_0 : connect failed. Last error: " + lastError.toString();
            ((Activity) appContext).runOnUiThread(
                    () -> callback.OnFailed(new IOException(error)));
        }

    }

    /**
     * Blocking GET that appends suffixUrl to one base URL at a time, starting at currentUrlIndex
     * and trying each up to three times with one-second pauses. It ends at the first HTTP 200 that
     * has a body object, or once every index is in failedUrls. Example with two base URLs and
     * currentUrlIndex 1: URL 1 is tried three times, fails, is marked and the index wraps to 0;
     * URL 0 is tried three times; if it fails too, failedUrls holds both indexes and PostFailed is
     * posted, after six requests and four pauses.
     */
    private void getWithFailover(String suffixUrl, final PostFormProxy callback) {
        // Indexes given up on during this call only. A new call starts with an empty set, so after
        // a total failure the next call tries the same URLs again from wherever currentUrlIndex
        // ended up.
        Set<Integer> failedUrls = new HashSet<>();
        // Like retryGet, only the last failure text is kept and ends up in the final error.
        StringBuilder lastError = new StringBuilder();
        boolean onSuccess = false;

        // baseUrls.length is read on every pass; getAsync has already rejected a null or empty
        // array before this thread was started.
        while (failedUrls.size() < baseUrls.length && !onSuccess) {
            // An index already marked in this call is skipped in the else branch below without
            // sending anything.
            if (!failedUrls.contains(currentUrlIndex)) {
                // suffixUrl is appended unchanged, query string included; the suffixes passed in
                // this class start with "/".
                String currentUrl = baseUrls[currentUrlIndex]+suffixUrl;
                int maxRetries = 3;

                // 嘗試當前URL最多3次
                for (int retry = 0; retry < maxRetries && !onSuccess; retry++) {


                    try {
                        // A new builder per attempt, so headers reflect the current language value
                        // at the moment each attempt is made.
                        Request.Builder requestBuilder = new Request.Builder()
                                .url(currentUrl)
                                .addHeader("content-type", "text/html")
                                .addHeader("Accept-Language",BaseGameSDKAppService.language)
                                .get();


                        Request request =  requestBuilder.build();

                        // The response is closed when this block ends, before the UI thread runs
                        // PostSuccess, which is why the body is copied into memory first.
                        try (Response response = httpClient.newCall(request).execute()) {


                            // 檢查狀態碼
                            int statusCode = response.code();
                            Logger.msg(suffixUrl+" doRequest1"+" response status code: " + statusCode);

                            // Only 200 is accepted; any other status, including other 2xx codes,
                            // counts as a failed attempt and is retried.
                            if (statusCode == HttpURLConnection.HTTP_OK) {
                                ResponseBody body = response.body();
                                if (body != null) {

                                    // bytes() reads the whole body now, while the response is
                                    // still open; the ByteArrayInputStream gives PostSuccess a
                                    // stream that stays readable after the response has been
                                    // closed.
                                    byte[] bytes = body.bytes();
                                    InputStream inputStream = new ByteArrayInputStream(bytes);

                                    ((Activity) appContext).runOnUiThread( () ->
                                    {

                                            callback.PostSuccess(inputStream);

                                    });
                                    // A body of any length, zero bytes included, counts as success
                                    // here, unlike retryGet; only a missing body object falls
                                    // through to the error branch.
                                    onSuccess = true;
                                }
                            }
                            // Reached for non-200 statuses and for a 200 without a body object;
                            // the attempt is then retried or the URL given up.
                            if (!onSuccess) {
                                // 處理一般錯誤
                                lastError.setLength(0);
                                lastError.append("HTTP ").append(statusCode);
                                Logger.msg("doRequest1"+" Server returned HTTP " + statusCode + " for URL: " + currentUrl);
                            }
                        }
                    } catch (IOException e) {
                        // Network errors replace the previous error text, so the final message
                        // reports only the most recent one.
                        lastError.setLength(0);
                        lastError.append(e.getMessage());
                        Logger.msg(suffixUrl+" doRequest1"+" Request failed: " + e.getMessage());
                        DebugLogger.log("doRequest1"+" 程序异常:" + e.getMessage() + " url : " + currentUrl);
                    }

                    // No pause after the third attempt, so moving on to the next URL is immediate.
                    if (!onSuccess && retry < maxRetries - 1) {
                        // 如果請求失敗,等待一段時間後重試
                        try {
                            Thread.sleep(1000); // 等待1秒
                        } catch (InterruptedException ie) {
                            // The restored interrupt status makes the next sleep throw at once, so
                            // after an interrupt each remaining URL gets at most one attempt
                            // before the loop gives up on it.
                            Thread.currentThread().interrupt();
                            break;
                        }
                    }
                }

                // A URL is marked failed only after its attempts are used up or an interrupt cut
                // them short. currentUrlIndex is an instance field, so the new value is also where
                // concurrent and later requests start. Example: with three URLs, index 2 wraps to
                // 0.
                if (!onSuccess) {
                    failedUrls.add(currentUrlIndex);
                    currentUrlIndex = (currentUrlIndex + 1) % baseUrls.length;
                }
            } else {
                // Steps over an index already marked failed in this call, without a request or a
                // pause.
                currentUrlIndex = (currentUrlIndex + 1) % baseUrls.length;
            }
        }

        // Reached only when every index has been tried and marked; exactly one PostFailed is
        // posted for the call.
        if (!onSuccess) {

            // Combines the suffix with the last recorded failure only.
            final String error = suffixUrl+" : All base URLs failed after retries. Last error: " + lastError.toString();
            ((Activity) appContext).runOnUiThread(
                    () -> callback.PostFailed(new IOException(error)));
        }
    }
    /**
     * POST of a text body with the same retry and failover rules as getWithFailover. Every caller
     * in this class reads the reply with gunzipToString.
     */
    private void postBodyWithFailover(String suffixUrl,String data, final PostFormProxy callback) {
        // Per-call failover state, as in getWithFailover: indexes that failed in this call, the
        // last error text and the stop flag.
        Set<Integer> failedUrls = new HashSet<>();
        StringBuilder lastError = new StringBuilder();
        boolean onSuccess = false;

        // Ends when every index has failed or a reply was delivered; postAsync has already
        // rejected a null or empty baseUrls.
        while (failedUrls.size() < baseUrls.length && !onSuccess) {
            if (!failedUrls.contains(currentUrlIndex)) {
                // suffixUrl is appended unchanged to the base URL at the shared index.
                String currentUrl = baseUrls[currentUrlIndex]+suffixUrl;
                int maxRetries = 3;

                // 嘗試當前URL最多3次
                for (int retry = 0; retry < maxRetries && !onSuccess; retry++) {

                    try {
                        // The same text/html content type is set here and on the body's MediaType,
                        // for empty and non-empty bodies alike.
                        Request.Builder requestBuilder = new Request.Builder()
                                .url(currentUrl)
                                .addHeader("content-type", "text/html")
                                .addHeader("Accept-Language",BaseGameSDKAppService.language);



                        // Non-empty data is encoded with ExtraValueHelper.encode first and gzipped
                        // second. gunzipToString undoes these in the opposite order for replies:
                        // gunzip, then ExtraValueHelper.decode. Changing the order on one side
                        // breaks the pair.
                        if (data != null && !data.isEmpty()) {
                            String optStr = ExtraValueHelper.encode(data);
                            // The body is rebuilt on every attempt, so each retry repeats the
                            // encode and gzip of the same data.
                            byte[] content = gzipBytes(optStr.getBytes(StandardCharsets.UTF_8));

                            // The compressed bytes are sent with no further transformation; the
                            // server receives gzip data under a text/html type.
                            RequestBody postBody = RequestBody.create(
                                    content,
                                    MediaType.get("text/html; charset=utf-8")
                            );
                            requestBuilder.post(postBody);
                        } else {
                            // A null or empty data still sends a POST, with a zero-length body and
                            // no encode or gzip step.
                            RequestBody postBody = RequestBody.create(	new byte[0] ,MediaType.get("text/html; charset=utf-8")
                            );
                            requestBuilder.post(postBody);
                        }
                        // Built fresh on each attempt, so the encode and gzip steps above also run
                        // again on every retry.
                        Request request = requestBuilder.build();

                        Logger.msg("doRequest"+" Sending request to URL: " + currentUrl);
                        // 請求內容可能含有密碼，只記錄長度
                        Logger.msg("doRequest"+" Sending params length: " + (data == null ? 0 : data.length()));

                        // As in the GET path, the response is closed when this block ends, so the
                        // body is copied into memory before PostSuccess runs.
                        try (Response response = httpClient.newCall(request).execute()) {

                            // 檢查狀態碼
                            int statusCode = response.code();
                            Logger.msg(suffixUrl+" doRequest"+" response status code: " + statusCode);

                            // Only the status and the presence of a body are checked here; gunzip
                            // and decode happen later in the caller's PostSuccess on the UI
                            // thread, so a body that cannot be decoded is still a success at this
                            // level.
                            if (statusCode == HttpURLConnection.HTTP_OK) {
                                ResponseBody body = response.body();
                                if (body != null) {

                                    byte[] bytes = body.bytes();

                                    Logger.msg("resultStr baseApi: "+suffixUrl);
                                    // Logs only the size of the compressed reply, not its content.
                                    Log.d(TAG,"resultStr responseBytes = " + bytes.length );
                                    // The copied bytes give PostSuccess a stream that does not
                                    // depend on the closed response.
                                    InputStream inputStream = new ByteArrayInputStream(bytes);

                                    ((Activity) appContext).runOnUiThread( () ->
                                            {

                                                callback.PostSuccess(inputStream);

                                            }
                                    );
                                    // Set after posting; the callback may run later on the UI
                                    // thread, and the flag only ends the retry and failover loops.
                                    onSuccess = true;

                                }
                            }
                            // Reached for a non-200 status and for a 200 without a body object.
                            if (!onSuccess) {
                                // 處理一般錯誤
                                lastError.setLength(0);
                                lastError.append("HTTP ").append(statusCode);
                                Logger.msg("doRequest"+" Server returned HTTP " + statusCode + " for URL: " + currentUrl);
                                // Status failures are also written to DebugLogger here, unlike the
                                // GET and form paths, which write to it only for IOExceptions.
                                DebugLogger.log("doRequest 程序异常:" + statusCode + " for URL: " + currentUrl);
                            }
                        }
                    } catch (IOException e) {
                        // Network failures replace the stored error, so only the most recent one
                        // is reported.
                        lastError.setLength(0);
                        lastError.append(e.getMessage());
                        Logger.msg(suffixUrl+" doRequest"+" Request failed: " + e.getMessage());
                        DebugLogger.log("doRequest"+" 程序异常:" + e.getMessage() + " url : " + currentUrl);
                    }

                    // No pause follows the last attempt on a URL, so failover to the next one is
                    // immediate.
                    if (!onSuccess && retry < maxRetries - 1) {
                        // 如果請求失敗,等待一段時間後重試
                        try {
                            Thread.sleep(1000); // 等待1秒
                        } catch (InterruptedException ie) {
                            // Restores the interrupt status that sleep cleared; after that each
                            // remaining URL gets at most one attempt because its first pause
                            // throws again.
                            Thread.currentThread().interrupt();
                            break;
                        }
                    }
                }

                // Same failover step as in getWithFailover: the shared index moves past the
                // failed URL for this call and for all later calls.
                if (!onSuccess) {
                    failedUrls.add(currentUrlIndex);
                    currentUrlIndex = (currentUrlIndex + 1) % baseUrls.length;
                }
            } else {
                // Steps past an index already marked failed in this call without sending a
                // request.
                currentUrlIndex = (currentUrlIndex + 1) % baseUrls.length;
            }
        }

        if (!onSuccess) {
            // Carries only the last attempt's error, prefixed with the suffix.
            final String error = suffixUrl+" doRequest All base URLs failed. Last error: " + lastError.toString();
            ((Activity) appContext).runOnUiThread(
                    () -> callback.PostFailed(new IOException(error)));
        }
    }
    /**
     * POST of URL-encoded form fields with the same retry and failover rules. The form is rebuilt
     * from data on every attempt. Callers read the reply with readStreamToString, not
     * gunzipToString.
     */
    private void postFormWithFailover(String suffixUrl, Map<String, String> data, final PostFormProxy callback) {
        // Per-call state, as in the other two failover methods.
        Set<Integer> failedUrls = new HashSet<>();
        StringBuilder lastError = new StringBuilder();
        boolean onSuccess = false;

        while (failedUrls.size() < baseUrls.length && !onSuccess) {
            if (!failedUrls.contains(currentUrlIndex)) {
                // The base URL at the shared index plus the unchanged suffix.
                String currentUrl = baseUrls[currentUrlIndex]+suffixUrl;
                int maxRetries = 3;

                // 嘗試當前URL最多3次
                for (int retry = 0; retry < maxRetries && !onSuccess; retry++) {


                    try {
                        // FormBody URL-encodes each name and value, and entries are added in the
                        // map's iteration order, which for the HashMap built by every caller here
                        // is unspecified.
                        FormBody.Builder formBuilder = new FormBody.Builder();

                        if (data != null) {

                            Set<Map.Entry<String, String>> set = data.entrySet(); // 遍歷map的方式取得key和value的方式有兩種，這是第一種
                            Map.Entry<String, String> entry;

                            Iterator<Map.Entry<String, String>> iterator = set.iterator();
                            while (iterator.hasNext()) {
                                entry = iterator.next();
                                String key = entry.getKey();
                                String value = entry.getValue();
                                formBuilder.add(key,value);

                            }

                        }
                        // The explicit header matches the content type that FormBody itself
                        // reports for its body.
                        Request.Builder requestBuilder = new Request.Builder()
                                .url(currentUrl)
                                .addHeader("content-type", "application/x-www-form-urlencoded")
                                .addHeader("Accept-Language",BaseGameSDKAppService.language)
                                .post( formBuilder.build());



                        Request request =  requestBuilder.build();
                        Logger.msg(suffixUrl+" doRequest2"+" Sending request to URL: " + currentUrl);
                        Logger.msg(suffixUrl+" Sending params: " + data.toString());
                        // Closed at the end of the block, so the body is copied before PostSuccess
                        // runs on the UI thread.
                        try (Response response = httpClient.newCall(request).execute()) {


                            // 檢查狀態碼
                            int statusCode = response.code();
                            Logger.msg(suffixUrl+" doRequest2"+" response status code: " + statusCode);

                            // Only HTTP 200 with a body object counts as success; a zero-length
                            // body still counts.
                            if (statusCode == HttpURLConnection.HTTP_OK) {
                                ResponseBody body = response.body();
                                if (body != null) {

                                    // The bytes are held in memory so the posted callback can read
                                    // them after the response has been closed.
                                    byte[] bytes = body.bytes();
                                    InputStream inputStream = new ByteArrayInputStream(bytes);

                                    ((Activity) appContext).runOnUiThread( () ->
                                    {

                                        callback.PostSuccess(inputStream);

                                    });
                                    // Set after posting; it ends the loops but does not wait for
                                    // the callback to run.
                                    onSuccess = true;
                                }
                            }
                            // Non-200 statuses go to Logger only; DebugLogger is written just for
                            // IOExceptions in this method.
                            if (!onSuccess) {
                                // 處理一般錯誤
                                lastError.setLength(0);
                                lastError.append("HTTP ").append(statusCode);
                                Logger.msg(suffixUrl+"doRequest2"+" Server returned HTTP " + statusCode + " for URL: " + currentUrl);
                            }
                        }
                    } catch (IOException e) {
                        lastError.setLength(0);
                        lastError.append(e.getMessage());
                        Logger.msg(suffixUrl+" doRequest2"+" Request failed: " + e.getMessage());
                        DebugLogger.log("doRequest2"+" 程序异常:" + e.getMessage() + " url : " + currentUrl);
                    }

                    // No pause after the third attempt on a URL.
                    if (!onSuccess && retry < maxRetries - 1) {
                        // 如果請求失敗,等待一段時間後重試
                        try {
                            Thread.sleep(1000); // 等待1秒
                        } catch (InterruptedException ie) {
                            // Restoring the interrupt status means the next URL's first pause
                            // throws at once, limiting each remaining URL to a single attempt.
                            Thread.currentThread().interrupt();
                            break;
                        }
                    }
                }

                // After the attempts run out, the index is marked and the shared currentUrlIndex
                // moves on, also for later calls.
                if (!onSuccess) {
                    failedUrls.add(currentUrlIndex);
                    currentUrlIndex = (currentUrlIndex + 1) % baseUrls.length;
                }
            } else {
                // Skips an index already marked in this call.
                currentUrlIndex = (currentUrlIndex + 1) % baseUrls.length;
            }
        }

        if (!onSuccess) {
            // Only the last failure is named in the message.
            String erroMsg = suffixUrl + " : All base URLs failed. Last error: " + lastError.toString();
            ((Activity) appContext).runOnUiThread(
                    () -> callback.PostFailed(new IOException(erroMsg)));
        }
    }

    /**
     * Returns true only when an active network exists, reports connected or connecting, and
     * isAvailable is true. A missing ConnectivityManager or any exception while asking, such as a
     * SecurityException when the network-state permission is absent, gives false. It reflects
     * device state only and does not contact a server, so a true result can still be followed by
     * connection failures in the retry loops.
     */
    public static boolean isNetworkAvailable(Context context) {
        try {
            ConnectivityManager cm = (ConnectivityManager)context.getSystemService(Context.CONNECTIVITY_SERVICE);
            if(null != cm){
                NetworkInfo networkInfo = cm.getActiveNetworkInfo();
                if(null != networkInfo && networkInfo.isConnectedOrConnecting()){
                    return networkInfo.isAvailable();
                }
            }
        } catch (Exception ignore) {
        }
        return false;
    }

    /**
     * ✅ 通用的 JSON 解析輔助方法，帶日誌輸出
     * @param gson Gson 實例
     * @param jsonString 要解析的 JSON 字符串
     * @param tag 日誌標籤，用於識別是哪個請求
     * @return 解析後的對象，如果失敗則返回 null
     */
    public final <T> T parseJson(Gson gson, String jsonString, Class<T> clazz, String tag) {
        try {
            return gson.fromJson(jsonString, clazz);
        } catch (JsonSyntaxException e) {
            Logger.msg(tag + " - Gson parsing error: " + e.getMessage());
            Logger.msg(tag + " - Raw JSON: " + jsonString);

            try {
                // The rewrite needs a JSON object at the top level; an array or other text throws
                // here and the method returns null.
                String fixedJson = fixEmbeddedJson(new JSONObject(jsonString));
                return gson.fromJson(fixedJson, clazz);
            } catch (Exception ex) {
                Logger.msg(tag + " - JSON fix attempt failed: " + ex.getMessage());
                return null;
            }
        } catch (Exception e) {
            // Runtime errors other than syntax errors skip the rewrite attempt and return null
            // directly.
            Logger.msg(tag + " - Unexpected parsing error: " + e.getMessage());
            return null;
        }
    }

    /**
     * 當前使用的服務器地址
     */
    public String getCurrentBaseUrl() {
        // Reads the shared index at call time, so while a failover runs on another thread two
        // calls can return different URLs.
        return baseUrls[currentUrlIndex];
    }

    /**
     * 將以字串形式嵌入的 JSON 欄位轉回對象或數組
     */
    public final String fixEmbeddedJson(JSONObject json) throws JSONException {
        // Only these four top-level keys are examined; nested objects and other keys are never
        // rewritten. Example: {"data":"[1,2]","msg":"[3]"} becomes {"data":[1,2],"msg":"[3]"}.
        String[] fields = {"c", "data", "result", "info"};
        for (String field : fields) {
            if (json.has(field)) {
                Object value = json.get(field);
                // Values that are already objects, arrays, numbers or booleans are left as they
                // are.
                if (value instanceof String) {
                    String str = (String) value;
                    try {
                        Object parsed;
                        // The trimmed text decides the kind by its first and last characters. A
                        // string such as "{not json}" passes this test, fails to parse, is logged
                        // and stays a string.
                        if (str.trim().startsWith("{") && str.trim().endsWith("}")) {
                            parsed = new JSONObject(str);
                        } else if (str.trim().startsWith("[") && str.trim().endsWith("]")) {
                            parsed = new JSONArray(str);
                        } else {
                            // Plain strings such as "ok" are left untouched without a parse
                            // attempt.
                            continue;
                        }
                        // Replaces the string value in place, so the JSONObject passed in is
                        // modified, not a copy.
                        json.put(field, parsed);
                    } catch (JSONException e) {
                        // A field that cannot be parsed keeps its original string, and the
                        // remaining fields are still processed.
                        Logger.msg("Cannot parse field '" + field + "' as JSON: " + e.getMessage());
                    }
                }
            }
        }
        // The serialized form of the modified object, ready for a second Gson pass.
        return json.toString();
    }

    /**
     * 優化的流讀取方法
     */
    public static String readStreamToString(InputStream inputStream) {
        // Returns "" for a null stream and on IOException, so callers' empty checks also catch
        // read failures.
        if (inputStream != null) {
            StringBuffer buffer = new StringBuffer();
            // The whole body is collected in memory before conversion, so multi-byte characters
            // split across 4096-byte reads are not broken.
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            int len = -1;
            byte[] data = new byte[4096];
            try {
                while ((len = inputStream.read(data)) != -1) {
                    bytes.write(data, 0, len);
                }
                // ByteArrayOutputStream.toString() decodes with the platform default charset,
                // which is UTF-8 on Android.
                buffer.append(bytes.toString());
                // The stream is closed only when the read completes; the ByteArrayInputStream
                // supplied by the failover methods holds no system resource.
                inputStream.close();

                // A reply whose first character is '[' is wrapped as an object under key "jarray"
                // so that callers can pass it to new JSONObject. Example: "[1,2]" becomes
                // {"jarray":[1,2]}; leading whitespace before the bracket means no wrapping.
                if (buffer.length() > 0 && buffer.charAt(0) == '['){
                    return "{\"jarray\":" + buffer.toString()+"}";
                }else {
                    return buffer.toString();
                }

            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return "";
    }

    /**
     * Compresses everything read from in into out in 1024-byte chunks. finish writes the gzip
     * trailer, and close also closes out; in is left open for the caller. Callers that need the
     * result afterwards need an out whose contents survive close, as the ByteArrayOutputStream in
     * gzipBytes does.
     */
    public static void gzipStream(InputStream in, OutputStream out) throws IOException {
        GZIPOutputStream gzipOut = new GZIPOutputStream(out);
        byte[] buffer = new byte[1024];
        int n;
        while ((n = in.read(buffer, 0, 1024))!=-1) {
            gzipOut.write(buffer, 0, n);
        }
        gzipOut.finish();
        gzipOut.close();
    }

    /**
     * Returns the gzip form of bytes, or null if compression throws. Reading toByteArray after
     * gzipStream has closed the stream works because closing a ByteArrayOutputStream has no effect
     * on its contents.
     */
    public static byte[] gzipBytes(byte[] bytes) {
        try {
            ByteArrayInputStream inputStream = new ByteArrayInputStream(bytes);
            byte[] data;
            ByteArrayOutputStream outputStream = new ByteArrayOutputStream();
            ApiClient.gzipStream(inputStream, outputStream);
            // Taken after finish has written the trailer, so the array is a complete gzip stream.
            data = outputStream.toByteArray();
            outputStream.flush();
            outputStream.close();
            inputStream.close();
            return data;
        } catch (Exception e) {
            Logger.msg("数据压缩异常!");
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Reverses the request encoding in the opposite order: reads the stream fully, gunzips it,
     * decodes the bytes as UTF-8 and returns ExtraValueHelper.decode of that text. Returns null
     * for a null stream or for any IOException, which includes a body that is not gzip data, since
     * GZIPInputStream rejects a bad header with a ZipException and an empty body with an
     * EOFException. Every postAsync caller here reads its reply through this method; getAsync and
     * postFormAsync replies go through readStreamToString instead.
     */
    public static String gunzipToString(InputStream in) {
        if (in == null) {
            Logger.msg("没有输入流========");
            return null;
        }

        // 使用 JDK7+ 的 try-with-resources 自動關閉資源
        try (ByteArrayOutputStream buf = new ByteArrayOutputStream()) {
            // 讀取輸入流的資料
            byte[] bufIn = new byte[4096];
            int len;
            // The whole compressed body is buffered first, so the gzip reader below works on an
            // in-memory copy.
            while ((len = in.read(bufIn)) != -1) {
                buf.write(bufIn, 0, len);
            }
            buf.flush();

            // 從 ByteArrayOutputStream 獲取資料的備份
            byte[] compressedData = buf.toByteArray();

            // buf is reset and refilled with the decompressed bytes; compressedData keeps its own
            // copy, so reusing the buffer does not disturb the input being read.
            try (InputStream zipStream = new GZIPInputStream(new ByteArrayInputStream(compressedData))) {
                // 重用 ByteArrayOutputStream，重置它
                buf.reset();

                int lenZip;
                byte[] outBuf = new byte[4096];
                // Ending on a count of zero or less also stops at end of stream, because read
                // returns -1 there and does not return 0 for a non-empty buffer.
                while ((lenZip = zipStream.read(outBuf)) > 0) {
                    buf.write(outBuf, 0, lenZip);
                }
                buf.flush();

                // 解壓縮完成，轉換為字串並使用 StandardCharsets.UTF_8
                String resultStr = new String(buf.toByteArray(), StandardCharsets.UTF_8);

                // When UConstants.isdebug is set the decoded reply is logged in full, and decode
                // then runs a second time for the return value.
                if (UConstants.isdebug) {
                    Logger.msg("service back data:" + ExtraValueHelper.decode(resultStr));
                }

                return ExtraValueHelper.decode(resultStr);
            }
        } catch (IOException e) {
            Logger.msg("解压文件异常:" + e.getMessage());
            e.printStackTrace();
        }

        return null;
    }


    /**
     * 上報日誌
     */
    public Void sendLog(String msg) {
        // Fire-and-forget form post of msg; both callbacks are empty, so a failed report is
        // dropped silently. The Void return is always null and comes back right after the request
        // has been queued.
        Map<String, String> params = new HashMap<String, String>();
        params.put("msg", msg);
        postFormAsync("/sdkapicoupon/index/dolog", params, new PostFormProxy() {
            @Override
            public void PostFailed(Exception e) {
            }

            @Override
            public void PostSuccess(InputStream responseStream) {
            }
        });
        return null;
    }

    /**
     * 平台币微信h5支付
     */
    public void chargePtb(double ptb, String cld, String b, String z, final ApiCallback<ResultCode> callback) {
        // Posts the arguments plus the game id and current username, and hands the reply to
        // ResultCode.parseWXH5payJson, the same parser chargeWxH5 uses. JSONObject.put throws
        // JSONException here only for a non-finite number, such as a ptb of NaN; that case reaches
        // OnFailed synchronously on the calling thread, while every other outcome arrives later on
        // the UI thread.
        try {
            JSONObject json = new JSONObject();
            json.put("z", z);
            json.put("cld", cld);
            json.put("ptb", ptb);
            json.put("b", b);
            // Reading userinfo.username requires BaseGameSDKAppService.userinfo to be set before
            // this call; a null there throws on the calling thread.
            json.put("f", BaseGameSDKAppService.gameid);//游戏id
            json.put("zz", BaseGameSDKAppService.userinfo.username);//游戏用户账号
            Logger.msg("微信h5:" + json.toString());
            postAsync("/sdkapicoupon/Ptb/payv2", json.toString(), new PostFormProxy() {
                @Override
                public void PostFailed(Exception e) {
                    Logger.msg("微信h5 ptbchagre Exception : " + e.getMessage());
                    callback.OnFailed(e);
                }

                @Override
                public void PostSuccess(InputStream responseStream) {
                    // The reply is gzip-decoded and ExtraValueHelper-decoded; null means the
                    // stream could not be read or was not gzip.
                    final String resultStr = gunzipToString(responseStream);
                    Logger.msg("微信h5 ptbchagre:" + resultStr);

                    if (!StringUtils.isEmpty(resultStr)) {
                        try {
                            JSONObject jsonObject = new JSONObject(resultStr);
                            ResultCode result = new ResultCode();
                            result.parseWXH5payJson(jsonObject);
                            callback.OnSuccess(result);
                        } catch (JSONException e) {
                            Logger.msg("微信h5 ptbchagre error : " + e.getMessage());
                            callback.OnFailed(e);
                        }
                    } else {
                        Logger.msg("微信h5 ptbchagre 回傳空值 無法解析數據" );
                        Exception exception = new Exception("status = 200  resultStr == empty");
                        callback.OnFailed(exception);
                    }
                }
            });
        } catch (JSONException e) {
            e.printStackTrace();
            Logger.msg("微信h5 ptbchagre error : " + e.getMessage());
            callback.OnFailed(e);
        }
    }


    /**
     * @param 首页-系统公告消息接口
     * @param page
     * @param callback
     */
    public void getSystemMessages(final int page, final ApiCallback<SystemMessageResult> callback) {
        // Sends a GET whose query string carries the username, language, channel and page,
        // concatenated unchanged, and maps the plain-text reply to SystemMessageResult with Gson.
        try {
            JSONObject json = new JSONObject();

                json.put("username", BaseGameSDKAppService.userinfo.username); //游戏用户账号
                json.put("channel", BaseGameSDKAppService.agentid);//渠道id
                json.put("pagecode", page + "");//页码

            // getAsync returns at once; the handlers below run later on the UI thread.
            getAsync(UConstants.Message_system+"?username="+BaseGameSDKAppService.userinfo.username+ "&language=" + BaseGameSDKAppService.language+"&channel="+BaseGameSDKAppService.agentid+"&pagecode="+page, new PostFormProxy() {
                @Override
                public void PostFailed(Exception e) {
                    Logger.msg("GetMessage 获取系统消息 PostFailed : " + e.getMessage());
                    callback.OnFailed(e);
                }

                @Override
                public void PostSuccess(InputStream responseStream) {

                    // GET replies are plain text, so readStreamToString is used here, not
                    // gunzipToString. Passing the text through new JSONObject first makes a
                    // non-object reply fail with JSONException and reach OnFailed, while an array
                    // reply arrives wrapped under "jarray".
                    final String resultStr = readStreamToString(responseStream);
                    Logger.msg("GetMessage 获取系统消息 = :" + resultStr);

                    if (!StringUtils.isEmpty(resultStr)) {
                        try {
                            JSONObject jsonObject = new JSONObject(resultStr);
                            Gson gson = new Gson();
                            SystemMessageResult result = gson.fromJson(jsonObject.toString(), SystemMessageResult.class);
                            callback.OnSuccess(result);
                        } catch (JSONException e) {
                            Logger.msg("GetMessage 获取系统消息 無法解析數據 : " + e.getMessage());
                            Exception exception = new Exception("status = 200 無法解析數據 : " + e.getMessage());
                            callback.OnFailed(exception);
                        }
                    } else {
                        Logger.msg("GetMessage 获取系统消息 回傳空值 無法解析數據" );
                        Exception exception = new Exception("status = 200  resultStr == empty");
                        callback.OnFailed(exception);
                    }
                }

            });
          } catch (JSONException e) {
            Logger.msg("GetMessage 获取系统消息 error : " + e.getMessage());
            callback.OnFailed(e);
        }
    }




    /**
     * 新支付
     *
     * @param money
     * @param c
     * @param fcallbackurl
     * @param callback
     */
    public void chargeTtb(final int money, String type,
                          double b, double xx,double p, String c, String agentId,
                          String username, String o_id, String mext, String currency,
                          String appid, String mgame_channel,String extra2,
                          String merchantId, String x, String fcallbackurl, String cid,
                          final ApiCallback<ResultCode> callback) {
        // Builds the payment payload from all arguments and picks the endpoint by type: exactly
        // "ptb" posts to ttbnewv2, and any other value, including "djq", goes to djqpay. type has
        // to be non-null because equals is called on it. Null string arguments are left out of the
        // payload rather than sent as null, since JSONObject.put with a null value removes the
        // key. Both branches read the reply with parseTTBJson.
        try {
            JSONObject json = new JSONObject();
            json.put("z", type);//支付方式
            json.put("ptb", money);
            json.put("b", b);
            json.put("cid", cid);//優惠券ID
            json.put("xx", xx);
            json.put("p", p);
            json.put("c", c);
            json.put("d", agentId);
            json.put("e", username);
            json.put("f", o_id);
            json.put("tr", mext);
            json.put("x", currency);
            json.put("h", appid);
            json.put("j", mgame_channel);
            json.put("k", extra2);
            json.put("l", merchantId);
            json.put("y", x);
            json.put("fcallbackurl", fcallbackurl);//回調地址
            // The full payload is logged only when UConstants.isdebug is set.
            if (UConstants.isdebug)
                Logger.msg("ptbjson :" + json.toString());
            // Compared case-sensitively, so "PTB" takes the djqpay branch.
            if (type.equals("ptb"))
                postAsync("/sdkapicoupon/ttbpay/ttbnewv2", json.toString(), new PostFormProxy() {
                    @Override
                    public void PostFailed(Exception e) {
                        Logger.msg("chargeTTB ptb PostFailed : " + e.getMessage());
                        callback.OnFailed(e);
                    }

                    @Override
                    public void PostSuccess(InputStream responseStream) {

                        final String resultStr = gunzipToString(responseStream);
                        Logger.msg("平台币支付 chargeTTB :" + resultStr);

                        // Only a null result takes the else branch; any other text, empty
                        // included, goes to the JSON parser, whose JSONException reaches OnFailed.
                        if (resultStr != null) {
                            try {
                                JSONObject jsonObject = new JSONObject(resultStr);
                                ResultCode result = new ResultCode();
                                result.parseTTBJson(jsonObject);
                                callback.OnSuccess(result);

                            } catch (JSONException e) {
                                Logger.msg("chargeTTB pt error : " + e.getMessage());
                                callback.OnFailed(e);
                            }

                        } else {
                            Logger.msg("chargeTTB ptb 回傳空值 無法解析數據" );
                            Exception exception = new Exception("status = 200  resultStr == empty");
                            callback.OnFailed(exception);
                        }
                    }
                });
            else
                postAsync("/sdkapicoupon/Ttbpay/djqpay", json.toString(), new PostFormProxy() {
                    @Override
                    public void PostFailed(Exception e) {
                        Logger.msg("chargeTTB PostFailed : " + e.getMessage());
                        callback.OnFailed(e);
                    }

                    @Override
                    public void PostSuccess(InputStream responseStream) {

                        final String resultStr = gunzipToString(responseStream);
                        Logger.msg("平台币支付 chargeTTB :" + resultStr);

                        // Same null-only check as the ptb branch, so an empty decoded reply fails
                        // inside the parser instead of in the else branch.
                        if (resultStr != null) {
                            try {
                                JSONObject jsonObject = new JSONObject(resultStr);
                                ResultCode result = new ResultCode();
                                result.parseTTBJson(jsonObject);
                                callback.OnSuccess(result);

                            } catch (JSONException e) {
                                Logger.msg("chargeTTB error : " + e.getMessage());
                                callback.OnFailed(e);
                            }

                        } else {
                            Logger.msg("chargeTTB 回傳空值 無法解析數據" );
                            Exception exception = new Exception("status = 200  resultStr == empty");
                            callback.OnFailed(exception);
                        }
                    }
                });

        } catch (JSONException e) {
            e.printStackTrace();
            Logger.msg("chargeTTB error : " + e.getMessage());
            callback.OnFailed(e);
        }
    }


    public void reportImageMsgClick(long newsId, final ApiCallback<ImagesMsgClickResult> callback) {
        // Posts the news id with the fixed language "Zh", not the BaseGameSDKAppService.language
        // used by the GET requests, and maps the reply to ImagesMsgClickResult with Gson.
        try {
            JSONObject json = new JSONObject();
            json.put("t", newsId);
            json.put("language", "Zh");
            postAsync("/sdkapicoupon/Sdkmsg/images_msg_click", json.toString(), new PostFormProxy() {
                @Override
                public void PostFailed(Exception e) {
                    Logger.msg("imagesMsgClick PostFailed : " + e.getMessage());
                    callback.OnFailed(e);
                }

                @Override
                public void PostSuccess(InputStream responseStream) {

                    final String resultStr = gunzipToString(responseStream);
                    Logger.msg("imagesMsgClick:  " + resultStr);

                    if (!StringUtils.isEmpty(resultStr)) {
                        try {
                            // Parsing into a JSONObject first makes a reply that is not a JSON
                            // object fail with JSONException before Gson sees it.
                            JSONObject jsonObject = new JSONObject(resultStr);
                            Gson gson = new Gson();
                            ImagesMsgClickResult result = gson.fromJson(jsonObject.toString(), ImagesMsgClickResult.class);
                            if (result != null) {
                                callback.OnSuccess(result);
                            } else {
                                Logger.msg("imagesMsgClick 回傳空值 無法解析數據" );
                                Exception exception = new Exception("status = 200  resultStr == empty");
                                callback.OnFailed(exception);
                            }
                        } catch (JSONException e) {
                            Logger.msg("imagesMsgClick error : " + e.getMessage());
                            callback.OnFailed(e);
                        }

                    } else {
                        Logger.msg("imagesMsgClick 回傳空值 無法解析數據" );
                        Exception exception = new Exception("status = 200  resultStr == empty");
                        callback.OnFailed(exception);
                    }
                }

            });

        } catch (JSONException e) {
            e.printStackTrace();
            Logger.msg("imagesMsgClick error : " + e.getMessage());
            callback.OnFailed(e);
        }
    }


    /**
     * 获取代金券接口
     */
    public void getCouponList(final ApiCallback<CouponListResult> callback) {
        // Form post with username, game id, agent id, the fixed type "an" and appid; appid is
        // concatenated with an empty string so that a value of any type becomes a form string. The
        // plain-text reply is mapped to CouponListResult with Gson.
        Map<String, String> params = new HashMap<String, String>();
        params.put("username", BaseGameSDKAppService.userinfo.username); //游戏用户账号
        params.put("gid", BaseGameSDKAppService.gameid);//游戏id
        params.put("cpsId", BaseGameSDKAppService.agentid);
        params.put("type", "an");//安卓
        params.put("appid", BaseGameSDKAppService.appid+"");//应用id
        postFormAsync("/sdkapicoupon/Sdkdetail/couponlists", params, new PostFormProxy() {
            @Override
            public void PostFailed(Exception e) {
                Logger.msg("GetCouponList PostFailed : " + e.getMessage());
                callback.OnFailed(e);
            }

            @Override
            public void PostSuccess(InputStream responseStream) {

                // Form replies are plain text, not gzip, so readStreamToString is used.
                final String resultStr = readStreamToString(responseStream);

                Logger.msg("获取代金券列表 CouponListResult= :" + resultStr);
                if (!StringUtils.isEmpty(resultStr)) {

                    try {
                        JSONObject jsonObject = new JSONObject(resultStr);
                        Gson gson = new Gson();
                        CouponListResult result = gson.fromJson(jsonObject.toString(), CouponListResult.class);
                        Logger.msg("GetCouponList 获取代金券列表 PostSuccess : " + result.toString());
                        callback.OnSuccess(result);

                    } catch (JSONException e) {
                        e.printStackTrace();
                        Logger.msg("GetCouponList 获取代金券列表  回傳空值 無法解析數據" );
                        Exception exception = new Exception("status = 200  resultStr == empty");
                        callback.OnFailed(exception);
                    }

                } else {
                    Logger.msg("GetCouponList 获取代金券列表 回傳空值 無法解析數據" );

                }
            }

        });
    }



    public void getPayChannels(final Double money, final String moneyType, String appId, final ApiCallback<List<ChannelMessage>> callback) {

        try {
            JSONObject json = new JSONObject();
            json.put("z", appId);
            // money is a boxed Double; JSONObject.put throws JSONException for NaN or infinity,
            // which reaches OnFailed on the calling thread, and a null money is simply left out.
            json.put("m", money);
            json.put("zz", BaseGameSDKAppService.userinfo.username);//用戶名
            json.put("b", BaseGameSDKAppService.gameid);//游戏id
            json.put("bb", BaseGameSDKAppService.agentid);//渠道id
            json.put("c", moneyType);
            json.put("language", "Zh");
            postAsync("/sdkapicoupon/pay/getPayWayNew", json.toString(), new PostFormProxy() {
                @Override
                public void PostFailed(Exception e) {
                    Logger.msg("getChannelMsg PostFailed : " + e.getMessage());
                    callback.OnFailed(e);
                }

                @Override
                public void PostSuccess(InputStream responseStream) {


                    // The decoded reply is parsed on the UI thread inside this callback.
                    final String resultStr = gunzipToString(responseStream);

                    Logger.msg("getChannelMsg 获取支付聚道:  " + resultStr);

                    if (!StringUtils.isEmpty(resultStr)) {
                        if (UConstants.isdebug) Logger.msg("getChannelMsg 支付渠道返回json=" + resultStr);
                        try {


                            JSONObject payChannelsObject = new JSONObject(resultStr);
                            // data is read before any static field is written, so a reply without
                            // data fails with nothing changed; a missing ttb, djq, pt_djq or
                            // pay_ratio key fails after the keys before it were already stored.
                            JSONArray channelMessagesJSON = payChannelsObject.getJSONArray("data");


                            // ttb, djq and pt_djq are read through getString, which also returns
                            // numbers in text form, and parsed afterwards; pay_ratio is read with
                            // getDouble, which also accepts a numeric string.
                            BaseGameSDKAppService.ttb = Integer.parseInt(new JSONObject(resultStr).getString("ttb"));
                            BaseGameSDKAppService.djq = Double.parseDouble(new JSONObject(resultStr).getString("djq"));
                            BaseGameSDKAppService.ptDjq = Double.parseDouble(new JSONObject(resultStr).getString("pt_djq"));
                            BaseGameSDKAppService.pay_ration = new JSONObject(resultStr).getDouble("pay_ratio");


                            List<ChannelMessage> channelMessages = new ArrayList<>();

                            for (int i = 0; i < channelMessagesJSON.length(); i++) {
                                JSONObject channelMessageJSON = channelMessagesJSON.getJSONObject(i);
                                // isNull is true both for a missing key and for an explicit null,
                                // so absent fields become 0 or an empty string instead of failing
                                // the whole list. Example: {"z":3,"c":"x"} gives 3, "x" and five
                                // empty strings.
                                ChannelMessage channelMessage = new ChannelMessage(

                                        channelMessageJSON.isNull("z") ? 0 : channelMessageJSON.getInt("z"),
                                        channelMessageJSON.isNull("c") ? "" : channelMessageJSON.getString("c"),
                                        channelMessageJSON.isNull("b") ? "" : channelMessageJSON.getString("b"),
                                        channelMessageJSON.isNull("d") ? "" : channelMessageJSON.getString("d"),
                                        channelMessageJSON.isNull("f") ? "" : channelMessageJSON.getString("f"),
                                        channelMessageJSON.isNull("p") ? "" : channelMessageJSON.getString("p"),
                                        channelMessageJSON.isNull("aa") ? "" :  channelMessageJSON.getString("aa")

                                );
                                channelMessages.add(channelMessage);


                            }

                            Logger.msg("MideVioSDKAppService:::获取到的支付类型不为null");
                            // An empty data array still reaches OnSuccess, with an empty list.
                            callback.OnSuccess(channelMessages);

                        } catch (JSONException e) {
                            Logger.msg("getChannelMsg error : " + e.getMessage());
                            callback.OnFailed(e);
                        }


                    } else {
                        Logger.msg("getChannelMsg 回傳空值 無法解析數據" );
                        Exception exception = new Exception("status = 200  resultStr == empty");
                        callback.OnFailed(exception);
                    }
                }
            });
        } catch (JSONException e) {
            e.printStackTrace();
            Logger.msg("getChannelMsg error : " + e.getMessage());
            callback.OnFailed(e);
        }


    }


    /**
     * 支付宝支付充值海贝付
     *
     * @param callback
     */
    public void chargeHaiBei(String z, double b, String c, String tr, String d, String e, final Double xx,
                             final Double p, String f, String x, String h, String j, String k, String l, String y, String fcallbackurl, String n, String merchantId, final ApiCallback<ResultCode> callback) {
        // Copies each argument into the payload under the key of the same name, with b and the two
        // Double amounts added as numbers, and reads the reply with parseAlipayJson, the parser
        // chargeAlipayApp also uses. Null arguments are left out of the payload because put with a
        // null value removes the key, and a non-finite amount makes put throw, which is reported
        // on the calling thread.
        try {
            JSONObject json = new JSONObject();
            json.put("z", z);
            json.put("b", b);
            json.put("c", c);
            json.put("d", d);
            json.put("e", e);
            json.put("f", f);
            json.put("xx", xx);
            json.put("p", p);
            json.put("tr", tr);
            json.put("x", x);
            json.put("y", y);
            json.put("h", h);
            json.put("j", j);
            json.put("k", k);
            json.put("l", l);
            json.put("n", n);
            json.put("fcallbackurl", fcallbackurl);//异步回调接口

            Logger.msg("支付宝充值 chargeHaiBei:" + json.toString());
            postAsync("/sdkapicoupon/Haibeifu/pay", json.toString(), new PostFormProxy() {
                @Override
                public void PostFailed(Exception e) {
                    Logger.msg("chargeHaiBei PostFailed : " + e.getMessage());
                    callback.OnFailed(e);
                }

                @Override
                public void PostSuccess(InputStream responseStream) {
                    // The decoded reply is parsed on the UI thread; null or empty text goes to the
                    // else branch.
                    final String resultStr = gunzipToString(responseStream);
                    Logger.msg("chargeHaiBei:" + resultStr);

                    if (!StringUtils.isEmpty(resultStr)) {
                        try {
                            JSONObject jsonObject = new JSONObject(resultStr);
                            ResultCode result = new ResultCode();
                            result.parseAlipayJson(jsonObject);
                            callback.OnSuccess(result);

                        } catch (JSONException e) {
                            Logger.msg("chargeHaiBei error : " + e.getMessage());
                            callback.OnFailed(e);
                        }

                    } else {
                        Logger.msg("chargeHaiBei 回傳空值 無法解析數據" );
                        Exception exception = new Exception("status = 200  resultStr == empty");
                        callback.OnFailed(exception);
                    }
                }
            });

        } catch (JSONException ex) {
            ex.printStackTrace();
            Logger.msg("chargeHaiBei error : " + ex.getMessage());
            callback.OnFailed(ex);
        }
    }


    /**
     * 金猪宝充值
     *
     * @param callback
     */
    public void chargePigTreasure(String z, double b, String c, String tr, String d, String e, final Double xx,
                                  final Double p, String f, String x, String h, String j, String k, String l, String y, String fcallbackurl, String n, String cid, String cld, final ApiCallback<ResultCode> callback) {
        // Same payload layout as chargeHaiBei plus cid and cld, posted to H5pay/pay, with the
        // reply read by parseH5Json. Null arguments are omitted from the payload, and a non-finite
        // amount is reported through OnFailed on the calling thread.
        try {
            JSONObject json = new JSONObject();
            json.put("z", z);
            json.put("b", b);
            json.put("c", c);
            json.put("d", d);
            json.put("e", e);
            json.put("f", f);
            json.put("xx", xx);
            json.put("p", p);
            json.put("tr", tr);
            json.put("x", x);
            json.put("y", y);
            json.put("h", h);
            json.put("j", j);
            json.put("k", k);
            json.put("l", l);
            json.put("n", n);
            json.put("cid", cid);
            json.put("cld", cld);
            json.put("fcallbackurl", fcallbackurl);//异步回调接口


            Logger.msg("金猪宝请求本地服务器数据:" + json.toString());
            postAsync("/sdkapicoupon/H5pay/pay", json.toString(), new PostFormProxy() {
                @Override
                public void PostFailed(Exception e) {
                    Logger.msg("猪宝请求本地服务器数据 charge PostFailed : " + e.getMessage());
                    callback.OnFailed(e);
                }

                @Override
                public void PostSuccess(InputStream responseStream) {
                    // A reply that is not gzip data comes back as null and is reported through the
                    // empty-reply branch.
                    final String resultStr = gunzipToString(responseStream);
                    Logger.msg("金猪宝请求本地服务器数据 chargeJZ:" + resultStr);

                    if (!StringUtils.isEmpty(resultStr)) {
                        try {
                            JSONObject jsonObject = new JSONObject(resultStr);
                            ResultCode result = new ResultCode();
                            result.parseH5Json(jsonObject);
                            callback.OnSuccess(result);

                        } catch (JSONException e) {
                            Logger.msg("猪宝请求本地服务器数据 charge error : " + e.getMessage());
                            callback.OnFailed(e);
                        }
                    } else {
                        Logger.msg("猪宝请求本地服务器数据 charge 回傳空值 無法解析數據" );
                        Exception exception = new Exception("status = 200  resultStr == empty");
                        callback.OnFailed(exception);
                    }
                }
            });

        } catch (JSONException ex) {
            ex.printStackTrace();
            Logger.msg("猪宝请求本地服务器数据 charge error : " + ex.getMessage());
            callback.OnFailed(ex);
        }
    }

    /**
     * Same payload layout as chargeHaiBei with cid added, posted to Alipayapp/apppay and read with
     * parseAlipayJson. Null arguments drop their keys from the payload, and a NaN or infinite
     * amount makes put throw before any request starts.
     */
    public void chargeAlipayApp(String z, double b, String cid, String c, String tr, String d, String e, final Double xx,
                                final Double p, String f, String x, String h, String j, String k, String l, String y, String fcallbackurl, String n, final ApiCallback<ResultCode> callback) {
        try {
            JSONObject json = new JSONObject();
            json.put("z", z);
            json.put("b", b);
            json.put("cid", cid);//優惠券id
            json.put("c", c);
            json.put("d", d);
            json.put("e", e);
            json.put("f", f);
            json.put("xx", xx);
            json.put("p", p);
            json.put("tr", tr);
            json.put("x", x);
            json.put("y", y);
            json.put("h", h);
            json.put("j", j);
            json.put("k", k);
            json.put("l", l);
            json.put("n", n);
            json.put("fcallbackurl", fcallbackurl);//异步回调接口
            // The payload is logged only when UConstants.isdebug is set.
            if (UConstants.isdebug) Logger.msg("json :" + json.toString());
            postAsync("/sdkapicoupon/Alipayapp/apppay", json.toString(), new PostFormProxy() {
                @Override
                public void PostFailed(Exception e) {
                    Logger.msg("支付宝充值 alipay2server PostFailed : " + e.getMessage());
                    callback.OnFailed(e);
                }

                @Override
                public void PostSuccess(InputStream responseStream) {
                    final String resultStr = gunzipToString(responseStream);
                    Logger.msg("支付宝充值 alipay2server:  " + resultStr);


                    if (!StringUtils.isEmpty(resultStr)) {
                        try {
                            JSONObject jsonObject = new JSONObject(resultStr);
                            ResultCode result = new ResultCode();
                            result.parseAlipayJson(jsonObject);
                            callback.OnSuccess(result);

                        } catch (JSONException e) {
                            Logger.msg("支付宝充值 alipay2server error : " + e.getMessage());
                            callback.OnFailed(e);
                        }
                    } else {
                        Logger.msg("支付宝充值 alipay2server 回傳空值 無法解析數據" );
                        Exception exception = new Exception("status = 200  resultStr == empty");
                        callback.OnFailed(exception);
                    }
                }
            });

        } catch (JSONException ex) {
            ex.printStackTrace();
            Logger.msg("支付宝充值 alipay2server error : " + ex.getMessage());
            callback.OnFailed(ex);
        }
    }


    /**
     * @param 用户注销提交
     * @param callback
     */
    public void cancelAccount(String liyou, final ApiCallback<String> callback) {
        // Posts the current username, the reason, the app id and dm.imeil. There is no parsing
        // step: the decoded reply string goes straight to OnSuccess.
        try {
            JSONObject json = new JSONObject();
            json.put("z", BaseGameSDKAppService.userinfo.username); //游戏用户账号
            json.put("b", liyou); //注销理由
            json.put("i", BaseGameSDKAppService.appid); //应用id
            json.put("imei", BaseGameSDKAppService.dm.imeil); //设备号

            postAsync("/sdkapicoupon/User/userdisable", json.toString(), new PostFormProxy() {
                @Override
                public void PostFailed(Exception e) {
                    Logger.msg("CancellaionSumbit PostFailed : " + e.getMessage());
                    callback.OnFailed(e);
                }

                @Override
                public void PostSuccess(InputStream responseStream) {
                    final String resultStr = gunzipToString(responseStream);
                    Logger.msg("CancellaionSumbit PostSuccess : " + resultStr);
                    // No empty or null check: an unreadable reply reaches OnSuccess as null rather
                    // than going to OnFailed.
                    callback.OnSuccess(resultStr);


                }
            });
        } catch (JSONException e) {
            e.printStackTrace();
            Logger.msg("CancellaionSumbit error : " + e.getMessage());
            callback.OnFailed(e);
        }
    }

    /**
     * Entry point for complete-URL GETs. Without a network it posts OnFailed on the UI thread and
     * returns; otherwise it runs retryGet on a new thread. It does not check baseUrls, because
     * retryGet never uses them.
     */
    public void requestAsync(String suffixUrl, ApiStringCallback callback) {
        if(!isNetworkAvailable(appContext)){
            final Exception error = new Exception("No network connection");
            ((Activity) appContext).runOnUiThread(
                    () -> callback.OnFailed(error));
            return;
        }
        new Thread(() -> retryGet(suffixUrl, callback)).start();
    }
    /**
     * Checks run in order: first the network, then a null or empty baseUrls; either failure posts
     * PostFailed on the UI thread and returns without starting a thread. Otherwise one new thread
     * per call runs getWithFailover, so concurrent calls run in parallel and move the same
     * currentUrlIndex.
     */
    public void getAsync(String suffixUrl, final PostFormProxy callback) {
        // Network availability check
        if(!isNetworkAvailable(appContext)){
            final String error = suffixUrl + " doRequest1 Network is not available";
            ((Activity) appContext).runOnUiThread(
                    () -> callback.PostFailed(new IOException(error)));
            return;
        }

        // URL array validation
        if(baseUrls == null || baseUrls.length == 0){
            final String error = suffixUrl + " doRequest1 No base URLs available";
            ((Activity) appContext).runOnUiThread(
                    () -> callback.PostFailed(new IOException(error)));
            return;
        }

        // Run request in background thread
        new Thread(() -> getWithFailover(suffixUrl, callback)).start();
    }

    /**
     * 代金券/平台币支付
     */
    public void chargeCoupon(String cid, String z, double b, String c, String d, String e, String f, String tr,
                             String x, String h, String j, String k, String l, String y, String fcallbackurl,
                             double p, final ApiCallback<ResultCode> callback) {
        // Builds the payload and routes by z: "ptb" to ttbnewv2, "djq" to djqpay and "pt_djq" to
        // ptDjg, each read with parseTTBJson. z has to be non-null because equals is called on it,
        // and null string arguments leave their keys out of the payload.
        try {
            JSONObject json = new JSONObject();
            json.put("z", z);//支付方式
            json.put("cid", cid);
            json.put("b", b);
            json.put("c", c);
            json.put("d", d);
            json.put("e", e);
            json.put("f", f);
            json.put("tr", tr);
            // p is a primitive double; a NaN or infinite value makes put throw, which reaches
            // OnFailed from the catch below on the calling thread.
            json.put("p", p);
            json.put("x", x);
            json.put("h", h);
            json.put("j", j);
            json.put("k", k);
            json.put("l", l);
            json.put("y", y);
            json.put("fcallbackurl", fcallbackurl);//回調地址
            if (UConstants.isdebug)
                Logger.msg("chargeDZQ json :" + json.toString());
            if (z.equals("ptb")) {
                postAsync("/sdkapicoupon/ttbpay/ttbnewv2", json.toString(), new PostFormProxy() {
                    @Override
                    public void PostFailed(Exception e) {
                        Logger.msg("chargeDZQ ptb  PostFailed : " + e.getMessage());
                        callback.OnFailed(e);
                    }

                    @Override
                    public void PostSuccess(InputStream responseStream) {
                        final String resultStr = gunzipToString(responseStream);
                        Logger.msg("chargeDZQ ptb:" + resultStr);

                        if (!StringUtils.isEmpty(resultStr)) {
                            try {
                                JSONObject jsonObject = new JSONObject(resultStr);
                                ResultCode result = new ResultCode();
                                result.parseTTBJson(jsonObject);
                                callback.OnSuccess(result);
                            } catch (JSONException e) {
                                Logger.msg("chargeDZQ ptb error : " + e.getMessage());
                                callback.OnFailed(e);
                            }
                        } else {
                            Logger.msg("chargeDZQ ptb 回傳空值 無法解析數據" );
                            Exception exception = new Exception("status = 200  resultStr == empty");
                            callback.OnFailed(exception);
                        }
                    }
                });
            } else if (z.equals("djq")) {
                postAsync("/sdkapicoupon/Ttbpay/djqpay", json.toString(), new PostFormProxy() {
                    @Override
                    public void PostFailed(Exception e) {
                        Logger.msg("chargeDZQ  error : " + e.getMessage());
                        callback.OnFailed(e);
                    }

                    @Override
                    public void PostSuccess(InputStream responseStream) {
                        final String resultStr = gunzipToString(responseStream);
                        Logger.msg("chargeDZQ:" + resultStr);

                        if (!StringUtils.isEmpty(resultStr)) {
                            try {
                                JSONObject jsonObject = new JSONObject(resultStr);
                                ResultCode result = new ResultCode();
                                result.parseTTBJson(jsonObject);
                                callback.OnSuccess(result);
                            } catch (JSONException e) {
                                Logger.msg("chargeDZQ  error : " + e.getMessage());
                                callback.OnFailed(e);
                            }
                        } else {
                            Logger.msg("chargeDZQ  回傳空值 無法解析數據" );
                            Exception exception = new Exception("status = 200  resultStr == empty");
                            callback.OnFailed(exception);
                        }
                    }
                });
            } else if (z.equals("pt_djq")) {
                postAsync("/sdkapicoupon/Ttbpay/ptDjg", json.toString(), new PostFormProxy() {
                    @Override
                    public void PostFailed(Exception e) {
                        Logger.msg("chargePtDZQ  error : " + e.getMessage());
                        callback.OnFailed(e);
                    }

                    @Override
                    public void PostSuccess(InputStream responseStream) {
                        final String resultStr = gunzipToString(responseStream);
                        Logger.msg("chargePtDZQ:" + resultStr);

                        if (!StringUtils.isEmpty(resultStr)) {
                            try {
                                JSONObject jsonObject = new JSONObject(resultStr);
                                ResultCode result = new ResultCode();
                                result.parseTTBJson(jsonObject);
                                callback.OnSuccess(result);
                            } catch (JSONException e) {
                                Logger.msg("chargePtDZQ  error : " + e.getMessage());
                                callback.OnFailed(e);
                            }
                        } else {
                            Logger.msg("chargeDZQ  回傳空值 無法解析數據" );
                            Exception exception = new Exception("status = 200  resultStr == empty");
                            callback.OnFailed(exception);
                        }
                    }
                });
            } else {
                // Any other z value is reported synchronously, before the method returns and
                // without a request, unlike the other branches whose results arrive later on the
                // UI thread.
                callback.OnFailed(new Exception("無法辨識支付類別：" + z));
            }
        } catch (JSONException ex) {
            ex.printStackTrace();
            Logger.msg("chargeDZQ  error : " + ex.getMessage());
            callback.OnFailed(ex);
        }
    }

    /**
     * 修改小号昵称
     */
    public void editTrumpetNickname(String nickname, String xiaohao, final ApiCallback<ABCResult> callback) {
        // Posts username, game id, app id, xiaohao and nickname and maps the reply to ABCResult
        // with Gson.
        try {
            JSONObject json = new JSONObject();
            json.put("username", BaseGameSDKAppService.userinfo.username); //游戏用户账号
            json.put("gid", BaseGameSDKAppService.gameid); //游戏id
            json.put("appid", BaseGameSDKAppService.appid); //应用id
            json.put("xiaohao", xiaohao);
            json.put("nickname", nickname);
            postAsync("/sdkapicoupon/sdkhome/editxiaohao", json.toString(), new PostFormProxy() {
                @Override
                public void PostFailed(Exception e) {
                    Logger.msg("修改小号昵称 PostFailed : " + e.getMessage());
                    callback.OnFailed(e);
                }

                @Override
                public void PostSuccess(InputStream responseStream) {
                    final String resultStr = gunzipToString(responseStream);
                    Logger.msg("修改小号昵称 ChangeNick:" + resultStr);

                    // Null or empty decoded text goes to the else branch; anything else must parse
                    // as a JSON object.
                    if (!StringUtils.isEmpty(resultStr)) {
                        try {
                            JSONObject jsonObject = new JSONObject(resultStr);
                            Gson gson = new Gson();
                            ABCResult result = gson.fromJson(jsonObject.toString(), ABCResult.class);
                            callback.OnSuccess(result);
                        } catch (JSONException e) {
                            Logger.msg("修改小号昵称 error : " + e.getMessage());
                            callback.OnFailed(e);
                        }
                    } else {
                        Logger.msg("修改小号昵称 回傳空值 無法解析數據" );
                        Exception exception = new Exception("status = 200  resultStr == empty");
                        callback.OnFailed(exception);
                    }
                }
            });
        } catch (JSONException e) {
            Logger.msg("修改小号昵称 error : " + e.getMessage());
            callback.OnFailed(e);
        }
    }

    /**
     * Same guard order as getAsync, then postBodyWithFailover on a new thread. Every caller in
     * this class passes a JSON string; encoding and gzip happen later on the worker thread, not on
     * the calling thread.
     */
    public void postAsync(String suffixUrl, String data, final PostFormProxy callback) {
        // Network availability check
        if(!isNetworkAvailable(appContext)){
            final String error = suffixUrl + " doRequest Network is not available";
            ((Activity) appContext).runOnUiThread(
                    () -> callback.PostFailed(new IOException(error)));
            return;
        }

        // URL array validation
        if(baseUrls == null || baseUrls.length == 0){
            final String error = suffixUrl + " doRequest No base URLs available";
            ((Activity) appContext).runOnUiThread(
                    () -> callback.PostFailed(new IOException(error)));
            return;
        }

        // Run request in background thread
        new Thread(() -> postBodyWithFailover(suffixUrl, data, callback)).start();
    }

    /**
     * 找回/修改密码
     */
    public void changePassword(String yzm, String phone, String password, final ApiCallback<ABCResult> callback) {
        // Posts yzm, phone, the current username and password, and maps the reply to ABCResult
        // with Gson.
        try {
            JSONObject json = new JSONObject();
            json.put("yzm", yzm);
            json.put("phone", phone);
            json.put("username", BaseGameSDKAppService.userinfo.username); //游戏用户账号
            json.put("password", password);
            postAsync("/sdkapicoupon/Sdkhome/forgetpassword", json.toString(), new PostFormProxy() {
                @Override
                public void PostFailed(Exception e) {
                    Logger.msg("ChangePassword PostFailed : " + e.getMessage());
                    callback.OnFailed(e);
                }

                @Override
                public void PostSuccess(InputStream responseStream) {
                    final String resultStr = gunzipToString(responseStream);
                    Logger.msg("ChangePassword：" + resultStr);

                    // A reply that could not be gunzipped or decoded arrives as null and is
                    // reported through the else branch.
                    if (!StringUtils.isEmpty(resultStr)) {
                        try {
                            JSONObject jsonObject = new JSONObject(resultStr);
                            Gson gson = new Gson();
                            ABCResult result = gson.fromJson(jsonObject.toString(), ABCResult.class);
                            callback.OnSuccess(result);
                        } catch (JSONException e) {
                            Logger.msg("ChangePassword error : " + e.getMessage());
                            callback.OnFailed(e);
                        }
                    } else {
                        Logger.msg("ChangePassword 回傳空值 無法解析數據" );
                        Exception exception = new Exception("status = 200  resultStr == empty");
                        callback.OnFailed(exception);
                    }
                }
            });
        } catch (JSONException e) {
            Logger.msg("ChangePassword error : " + e.getMessage());
            callback.OnFailed(e);
        }
    }

    /**
     * 上報角色數據
     */
    public void setRoleData(String roleId, String roleName, String roleLevel, String vip, String serverName, JSONObject extra, final ApiCallback<JSONObject> callback) {
        // Posts role data with the current username, game id, trumpetusername and app id. extra is
        // sent as a serialized string under "h", not as a nested object, and only when it has at
        // least one key. The whole reply object goes to OnSuccess without mapping.
        try {
            JSONObject json = new JSONObject();
            json.put("z", BaseGameSDKAppService.userinfo.username); //游戏用户账号
            json.put("b", BaseGameSDKAppService.gameid); //游戏id
            json.put("c", roleId);
            json.put("d", roleName);
            json.put("e", roleLevel);
            json.put("f", vip);
            json.put("x", serverName);
            json.put("xh", BaseGameSDKAppService.userinfo.trumpetusername);
            // A null or empty extra leaves "h" out of the payload entirely.
            if (extra != null && extra.length() > 0) {
                json.put("h", extra.toString());
            }
            json.put("i", BaseGameSDKAppService.appid); //应用id
            postAsync("/sdkapicoupon/user/setRole", json.toString(), new PostFormProxy() {
                @Override
                public void PostFailed(Exception e) {
                    Logger.msg("setRoleDate PostFailed : " + e.getMessage());
                    callback.OnFailed(e);
                }

                @Override
                public void PostSuccess(InputStream responseStream) {
                    final String resultStr = gunzipToString(responseStream);
                    Logger.msg("setRoleDate:" + resultStr);

                    if (!StringUtils.isEmpty(resultStr)) {
                        try {
                            JSONObject jsonObject = new JSONObject(resultStr);
                            callback.OnSuccess(jsonObject);
                        } catch (JSONException e) {
                            Logger.msg("setRoleDate error : " + e.getMessage());
                            callback.OnFailed(e);
                        }
                    } else {
                        Logger.msg("setRoleDate 回傳空值 無法解析數據" );
                        Exception exception = new Exception("status = 200  resultStr == empty");
                        callback.OnFailed(exception);
                    }
                }
            });
        } catch (JSONException ex) {
            ex.printStackTrace();
            Logger.msg("setRoleDate error : " + ex.getMessage());
            callback.OnFailed(ex);
        }
    }

    /**
     * Same guard order as getAsync and postAsync, then postFormWithFailover on a new thread per
     * call.
     */
    public void postFormAsync(String suffixUrl, Map<String, String> data, final PostFormProxy callback) {
        // Network availability check
        if(!isNetworkAvailable(appContext)){
            final String error = suffixUrl + " doRequest2 Network is not available";
            ((Activity) appContext).runOnUiThread(
                    () -> callback.PostFailed(new IOException(error)));
            return;
        }

        // URL array validation
        if(baseUrls == null || baseUrls.length == 0){
            final String error = suffixUrl + " doRequest2 No base URLs available";
            ((Activity) appContext).runOnUiThread(
                    () -> callback.PostFailed(new IOException(error)));
            return;
        }

        // Run request in background thread
        new Thread(() -> postFormWithFailover(suffixUrl, data, callback)).start();
    }

    /**
     * Replaces the list for later failover passes; a call already running reads the field on its
     * next pass and sees the new array. currentUrlIndex is not reset, and getCurrentBaseUrl and
     * the failover loops index the array with it, so it has to be below the new array's length.
     */
    public void setBaseUrls(String[] urls) {
        baseUrls = urls;
    }

    /**
     * 获取客服电话与QQ
     */
    public void getServiceContact() {
        // Posts app and agent ids and stores the reply in static fields of BaseGameSDKAppService
        // instead of calling back; its result is visible only through those fields.
        try {
            Logger.msg("WancmsSDKManager:::获取qq与tel");
            JSONObject json = new JSONObject();
            json.put("z", BaseGameSDKAppService.appid); //应用id
            json.put("f", BaseGameSDKAppService.agentid); //渠道id
            postAsync("/sdkapicoupon/Service/getkefu", json.toString(), new PostFormProxy() {
                @Override
                public void PostFailed(Exception e) {
                    Logger.msg("getTelAndQQ PostFailed : " + e.getMessage());
                }

                @Override
                public void PostSuccess(InputStream responseStream) {
                    final String resultStr = gunzipToString(responseStream);
                    Logger.msg("获取qq与tel = :" + resultStr);

                    if (!StringUtils.isEmpty(resultStr)) {
                        try {
                            // data is read with getString and parsed again, which works whether
                            // the server sends data as a JSON string or as an object, since
                            // getString returns an object's serialized form.
                            String data = new JSONObject(resultStr).getString("data");
                            JSONObject jsonObject = new JSONObject(data);
                            // Each key falls back when missing or null: z and b to fixed strings,
                            // c to 10, d to an empty string and e to 0.
                            BaseGameSDKAppService.service_tel = jsonObject.isNull("z") ? "10000000000" : jsonObject.getString("z");
                            BaseGameSDKAppService.service_qq = jsonObject.isNull("b") ? "100000000" : jsonObject.getString("b");
                            BaseGameSDKAppService.ttbrate = jsonObject.isNull("c") ? 10 : jsonObject.getInt("c");
                            BaseGameSDKAppService.notice = jsonObject.isNull("d") ? "" : jsonObject.getString("d");
                            BaseGameSDKAppService.isgift = jsonObject.isNull("e") ? 0 : jsonObject.getInt("e");
                        } catch (JSONException e) {
                            // On a parse error only the two contact fields are reset; ttbrate,
                            // notice and isgift keep their previous values, or the values already
                            // set above if the error came after them.
                            BaseGameSDKAppService.service_tel = "10000000000";
                            BaseGameSDKAppService.service_qq = "100000000";
                            Logger.msg("getTelAndQQ PostFailed : " + e.getMessage());
                        }
                    } else {
                        Logger.msg("getTelAndQQ 回傳空值 無法解析數據" );
                    }
                }
            });
        } catch (Exception e) {
            // Catches failures while building the payload or queuing the request, on the calling
            // thread.
            BaseGameSDKAppService.service_tel = "10000000000";
            BaseGameSDKAppService.service_qq = "100000000";
            Logger.msg("getTelAndQQ Exception : " + e.getMessage());
        }
    }

    /**
     * 获取悬浮窗首页数据
     */
    public void getMainData(final ApiCallback<MainfragmentResult> callback) {
        new JSONObject();
        // Form post with username and game id. The reply is read as plain text and mapped with
        // parseJson, the only caller here that uses its embedded-JSON rewrite, so a
        // MainfragmentResult whose nested fields arrive as JSON strings can still be mapped.
        Map<String, String> params = new HashMap<String, String>();
        params.put("username", BaseGameSDKAppService.userinfo.username); //游戏用户账号
        params.put("gid", BaseGameSDKAppService.gameid); //游戏id
        postFormAsync("/sdkapicoupon/home/index", params, new PostFormProxy() {
            @Override
            public void PostFailed(Exception e) {
                Logger.msg("GetMainDatas 获取悬浮穿首页数据 PostFailed : " + e.getMessage());
                callback.OnFailed(e);
            }

            @Override
            public void PostSuccess(InputStream responseStream) {
                new MainfragmentResult();
                final String resultStr = readStreamToString(responseStream);
                Logger.msg("GetMainDatas 获取悬浮穿首页数据 GetMainDatas str:  " + resultStr);

                if (!StringUtils.isEmpty(resultStr)) {
                    try {
                        JSONObject jsonObject = new JSONObject(resultStr);
                        Gson gson = new Gson();
                        MainfragmentResult result = parseJson(gson, jsonObject.toString(), MainfragmentResult.class, "GetMainDatas");
                        // parseJson returns null instead of throwing, so a reply that cannot be
                        // mapped is reported here as a failure.
                        if (result != null) {
                            callback.OnSuccess(result);
                        } else {
                            Logger.msg("GetMainDatas - Failed to parse response, creating empty result");
                            callback.OnFailed(new Exception("Failed to parse MainfragmentResult from JSON"));
                        }
                    } catch (JSONException e) {
                        Logger.msg("GetMainDatas 获取悬浮穿首页数据 JSONException error : " + e.getMessage());
                        callback.OnFailed(e);
                    } catch (Exception e) {
                        Logger.msg("GetMainDatas 获取悬浮穿首页数据 General error : " + e.getMessage());
                        callback.OnFailed(e);
                    }
                } else {
                    Logger.msg("GetMainDatas 获取悬浮穿首页数据 回傳空值 無法解析數據" );
                    Exception exception = new Exception("status = 200  resultStr == empty");
                    callback.OnFailed(exception);
                }
            }
        });
    }

    /**
     * 微信h5支付
     */
    public void chargeWxH5(String z, double b, String cid, String c, String tr, String d, String e, final Double xx,
                           final Double p, String f, String x, String h, String j, String k, String l, String y, String fcallbackurl, String n, final ApiCallback<ResultCode> callback) {
        // Same payload layout as chargeAlipayApp, posted to wxh5/h5pay and read with
        // parseWXH5payJson, the parser chargePtb also uses. Null arguments are left out of the
        // payload, and a NaN or infinite amount reaches OnFailed on the calling thread.
        try {
            JSONObject json = new JSONObject();
            json.put("z", z);
            json.put("cid", cid);
            json.put("b", b);
            json.put("c", c);
            json.put("d", d);
            json.put("e", e);
            json.put("f", f);
            json.put("xx", xx);
            json.put("p", p);
            json.put("tr", tr);
            json.put("x", x);
            json.put("y", y);
            json.put("h", h);
            json.put("j", j);
            json.put("k", k);
            json.put("l", l);
            json.put("n", n);
            json.put("fcallbackurl", fcallbackurl);//异步回调接口
            Logger.msg("微信h5:" + json.toString());
            postAsync("/sdkapicoupon/wxh5/h5pay", json.toString(), new PostFormProxy() {
                @Override
                public void PostFailed(Exception e) {
                    Logger.msg("微信h5 chargeWXH5 PostFailed : " + e.getMessage());
                    callback.OnFailed(e);
                }

                @Override
                public void PostSuccess(InputStream responseStream) {
                    final String resultStr = gunzipToString(responseStream);
                    Logger.msg("微信h5 chargeWXH5:" + resultStr);

                    if (!StringUtils.isEmpty(resultStr)) {
                        try {
                            JSONObject jsonObject = new JSONObject(resultStr);
                            ResultCode result = new ResultCode();
                            result.parseWXH5payJson(jsonObject);
                            callback.OnSuccess(result);
                        } catch (JSONException e) {
                            Logger.msg("微信h5 chargeWXH5 error : " + e.getMessage());
                            callback.OnFailed(e);
                        }
                    } else {
                        Logger.msg("微信h5 chargeWXH5 回傳空值 無法解析數據" );
                        Exception exception = new Exception("status = 200  resultStr == empty");
                        callback.OnFailed(exception);
                    }
                }
            });
        } catch (JSONException ex) {
            ex.printStackTrace();
            Logger.msg("微信h5 chargeWXH5 error : " + ex.getMessage());
            callback.OnFailed(ex);
        }
    }

    /**
     * 获取礼包列表
     */
    public void getGiftList(String page, final ApiCallback<GiftResult> callback) {
        // GET with game id, language, page and username concatenated into the query string; page
        // is inserted unchanged. The plain-text reply is mapped to GiftResult with Gson.
        getAsync("/sdkapicoupon/Card/lists?gid=" + BaseGameSDKAppService.gameid + "&language=" + BaseGameSDKAppService.language
                + "&pagecode=" + page + "&username=" + BaseGameSDKAppService.userinfo.username, new PostFormProxy() {
            @Override
            public void PostFailed(Exception e) {
                Logger.msg("获取礼包数据信息 PostFailed : " + e.getMessage());
                callback.OnFailed(e);
            }

            @Override
            public void PostSuccess(InputStream responseStream) {
                new GiftResult();
                try {
                    // readStreamToString returns "" instead of throwing, so a read failure ends in
                    // the empty-reply branch.
                    final String resultStr = readStreamToString(responseStream);
                    Logger.msg("获取礼包数据信息:  " + resultStr);
                    if (!StringUtils.isEmpty(resultStr)) {
                        JSONObject jsonObject = new JSONObject(resultStr);
                        Gson gson = new Gson();
                        GiftResult result = gson.fromJson(jsonObject.toString(), GiftResult.class);
                        callback.OnSuccess(result);
                    } else {
                        Logger.msg("获取礼包数据信息 回傳空值 無法解析數據" );
                        Exception exception = new Exception("status = 200  resultStr == empty");
                        callback.OnFailed(exception);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    Logger.msg("获取礼包数据信息 error : " + e.getMessage());
                    callback.OnFailed(e);
                }
            }
        });
    }

    /**
     * 获取攻略列表
     */
    public void getGuides(String num, String page, final ApiCallback<GongLueResult> callback) {
        // GET with game id, language, num and pagecode in the query string; the plain-text reply
        // is mapped to GongLueResult, and the raw text is also written to Log.d under its own tag.
        getAsync("/sdkapicoupon/News/lists?gid=" + BaseGameSDKAppService.gameid + "&language=" + BaseGameSDKAppService.language
                + "&num=" + num + "&pagecode=" + page, new PostFormProxy() {
            @Override
            public void PostFailed(Exception e) {
                Logger.msg("GetGonglueDatas PostFailed : " + e.getMessage());
                callback.OnFailed(e);
            }

            @Override
            public void PostSuccess(InputStream responseStream) {
                new GongLueResult();
                final String resultStr = readStreamToString(responseStream);
                Logger.msg("攻略 GetGonglueDatas = :" + resultStr);

                if (!StringUtils.isEmpty(resultStr)) {
                    try {
                        JSONObject jsonObject = new JSONObject(resultStr);
                        Gson gson = new Gson();
                        Log.d("jsDebug", "攻略:" + resultStr);
                        GongLueResult result = gson.fromJson(jsonObject.toString(), GongLueResult.class);
                        callback.OnSuccess(result);
                    } catch (JSONException e) {
                        Logger.msg("GetGonglueDatas error : " + e.getMessage());
                        callback.OnFailed(e);
                    }
                } else {
                    Logger.msg("GetGonglueDatas 回傳空值 無法解析數據" );
                    Exception exception = new Exception("status = 200  resultStr == empty");
                    callback.OnFailed(exception);
                }
            }
        });
    }

    /**
     * 获取SDK图片消息
     */
    public void getSdkNews(String username, String gameId, String agentId, final ApiCallback<GetImagesMsgResult> callback) {
        // Posts the user, game and agent ids passed in, not the static ones, with fixed p and
        // language values, and maps the reply to GetImagesMsgResult with Gson.
        try {
            JSONObject json = new JSONObject();
            json.put("z", username);
            json.put("c", gameId);
            json.put("b", agentId);
            json.put("p", "js");
            json.put("language", "Zh");
            postAsync("/sdkapicoupon/Sdkmsg/get_images_msg", json.toString(), new PostFormProxy() {
                @Override
                public void PostFailed(Exception e) {
                    Logger.msg("getSDKNews PostFailed : " + e.getMessage());
                    callback.OnFailed(e);
                }

                @Override
                public void PostSuccess(InputStream responseStream) {
                    final String resultStr = gunzipToString(responseStream);
                    Logger.msg("getSDKNews:  " + resultStr);

                    if (!StringUtils.isEmpty(resultStr)) {
                        try {
                            JSONObject jsonObject = new JSONObject(resultStr);
                            Gson gson = new Gson();
                            GetImagesMsgResult result = gson.fromJson(jsonObject.toString(), GetImagesMsgResult.class);
                            callback.OnSuccess(result);
                        } catch (JSONException e) {
                            Logger.msg("getSDKNews error : " + e.getMessage());
                            callback.OnFailed(e);
                        }
                    } else {
                        Logger.msg("getSDKNews 回傳空值 無法解析數據" );
                        Exception exception = new Exception("status = 200  resultStr == empty");
                        callback.OnFailed(exception);
                    }
                }
            });
        } catch (JSONException e) {
            e.printStackTrace();
            Logger.msg("getSDKNews error : " + e.getMessage());
            callback.OnFailed(e);
        }
    }

    /**
     * 获取支付状态
     */
    public void getPayStatus(final ApiCallback<ResultCode> callback) {
        // One ResultCode per call, filled by oneregJson before OnSuccess; oneKeyRegister uses the
        // same parser.
        final ResultCode result = new ResultCode();
        JSONObject json = new JSONObject();
        try {
            json.put("z", BaseGameSDKAppService.userinfo.username); //游戏用户账号
        } catch (JSONException e) {
        }
        // If the put above throws, the empty payload "{}" is still sent.
        postAsync("/sdkapicoupon/Pay/getUserSuccess", json.toString(), new PostFormProxy() {
            @Override
            public void PostSuccess(InputStream responseStream) {
                final String resultStr = gunzipToString(responseStream);
                Logger.msg("GetPayWay 获取支付状态 GetPayWay:  " + resultStr);

                if (!StringUtils.isEmpty(resultStr)) {
                    try {
                        JSONObject jsonObject = new JSONObject(resultStr);
                        result.oneregJson(jsonObject);
                        callback.OnSuccess(result);
                    } catch (JSONException e) {
                        Logger.msg("GetPayWay 获取支付状态 GetPayWa error : " + e.getMessage());
                        callback.OnFailed(e);
                    }
                } else {
                    Logger.msg("GetPayWay 获取支付状态 GetPayWa 回傳空值 無法解析數據" );
                    Exception exception = new Exception("status = 200  resultStr == empty");
                    callback.OnFailed(exception);
                }
            }

            @Override
            public void PostFailed(Exception e) {
                Logger.msg("GetPayWay 获取支付状态 GetPayWa PostFailed : " + e.getMessage());
                callback.OnFailed(e);
            }
        });
    }

    /**
     * 领取礼包
     */
    public void receiveGift(String cardId, final ApiCallback<GiftReceiveResult> callback) {
        // Posts the card id and current username and maps the reply to GiftReceiveResult with
        // Gson.
        try {
            JSONObject json = new JSONObject();
            json.put("cardid", cardId);
            json.put("username", BaseGameSDKAppService.userinfo.username); //游戏用户账号
            postAsync("/sdkapicoupon/Card/receive", json.toString(), new PostFormProxy() {
                @Override
                public void PostFailed(Exception e) {
                    Logger.msg("GetGiftReceive 领取礼包 error : " + e.getMessage());
                    callback.OnFailed(e);
                }

                @Override
                public void PostSuccess(InputStream responseStream) {
                    new GiftReceiveResult();
                    final String resultStr = gunzipToString(responseStream);
                    Logger.msg("GetGiftReceive 领取礼包:  " + resultStr);

                    if (!StringUtils.isEmpty(resultStr)) {
                        try {
                            JSONObject jsonObject = new JSONObject(resultStr);
                            Gson gson = new Gson();
                            GiftReceiveResult result = gson.fromJson(jsonObject.toString(), GiftReceiveResult.class);
                            result.getA();
                            callback.OnSuccess(result);
                        } catch (JSONException e) {
                            e.printStackTrace();
                            Logger.msg("GetGiftReceive 领取礼包 error : " + e.getMessage());
                            callback.OnFailed(e);
                        }
                    } else {
                        Logger.msg("GetGiftReceive 领取礼包 回傳空值 無法解析數據" );
                        Exception exception = new Exception("status = 200  resultStr == empty");
                        callback.OnFailed(exception);
                    }
                }
            });
        } catch (JSONException e) {
            e.printStackTrace();
            Logger.msg("GetGiftReceive 领取礼包 error : " + e.getMessage());
            callback.OnFailed(e);
        }
    }

    /**
     * Form post of type and phone to the code endpoint; the plain-text reply is mapped to
     * ABCResult with Gson.
     */
    public void getPhoneCode(String type,String phone,final ApiCallback<ABCResult> callback){
        Map<String, String> params = new HashMap<String, String>();

        params.put("type", type);//類型
        params.put("sj", phone);
        // Every type except "5" also sends the username. type must be non-null because equals
        // is called on it.
        if (!type.equals("5"))
            params.put("username", BaseGameSDKAppService.userinfo.username); //用戶名

        postFormAsync("/sdkapicoupon/Sdkhome/yzm", params, new PostFormProxy() {
            @Override
            public void PostFailed(Exception e) {
                Logger.msg("GetPhoneYzm \"手机绑定验证码  PostFailed : " + e.getMessage());
                callback.OnFailed(e);
            }

            @Override
            public void PostSuccess(InputStream responseStream) {

                // Form replies are plain text, so no gunzip step is involved.
                final String resultStr = readStreamToString(responseStream);
                Logger.msg("手机绑定验证码 GetPhoneYzm：" + resultStr);
                if (!StringUtils.isEmpty(resultStr)) {
                    try {

                        JSONObject jsonObject = new JSONObject(resultStr);
                        Gson gson = new Gson();
                        ABCResult result = gson.fromJson(jsonObject.toString(), ABCResult.class);
                        callback.OnSuccess(result);
                    } catch (JSONException e) {
                        Logger.msg("GetPhoneYzm \"手机绑定验证码  error : " + e.getMessage());
                        callback.OnFailed(e);
                    }
                } else {
                    Logger.msg("GetPhoneYzm \"手机绑定验证码  回傳空值 無法解析數據" );
                    Exception exception = new Exception("status = 200  resultStr == empty");
                    callback.OnFailed(exception);
                }

            }

        });
    }

    /**
     * 获取平台币充值金额
     */
    public void getPtbMoney(final ApiCallback<String> callback) {
        // GET with only the game id. The plain reply string goes to OnSuccess unparsed, an empty
        // one included; a read failure also arrives as "" because readStreamToString returns that
        // on IOException.
        String gameid = BaseGameSDKAppService.gameid;
        Log.d(TAG, "GetPtbMoney gameId = " + gameid);
        getAsync("/sdkapicoupon/ptb/pay_money?gameid=" + gameid, new PostFormProxy() {
            @Override
            public void PostFailed(Exception e) {
                callback.OnFailed(e);
            }

            @Override
            public void PostSuccess(InputStream responseStream) {
                final String resultStr = readStreamToString(responseStream);
                callback.OnSuccess(resultStr);
            }
        });
    }

    /**
     * 获取我的代金券列表
     */
    public void getMyCouponList(String page, final ApiCallback<CouponMyListResult> callback) {
        // Same fields as getCouponList plus status "1" and pagecode, posted as a form to
        // Sdkhome/mycoupon and mapped to CouponMyListResult.
        Map<String, String> params = new HashMap<String, String>();
        params.put("username", BaseGameSDKAppService.userinfo.username); //游戏用户账号
        params.put("gid", BaseGameSDKAppService.gameid);//游戏id
        params.put("cpsId", BaseGameSDKAppService.agentid);
        params.put("type", "an");//安卓
        params.put("appid", BaseGameSDKAppService.appid+"");//应用id
        params.put("status", "1");
        params.put("pagecode", page);
        postFormAsync("/sdkapicoupon/Sdkhome/mycoupon", params, new PostFormProxy() {
            @Override
            public void PostFailed(Exception e) {
                Logger.msg("GetMyCouponList PostFailed : " + e.getMessage());
                callback.OnFailed(e);
            }

            @Override
            public void PostSuccess(InputStream responseStream) {
                final String resultStr = readStreamToString(responseStream);
                Logger.msg("GetMyCouponList 获取代金券列表 CouponMyListResult= :" + resultStr);

                if (!StringUtils.isEmpty(resultStr)) {
                    JSONObject jsonObject = null;
                    // The JSONObject step has its own try, and a failure there calls OnFailed and
                    // returns before Gson runs.
                    try {
                        jsonObject = new JSONObject(resultStr);
                    } catch (JSONException e) {
                        e.printStackTrace();
                        callback.OnFailed(e);
                        return;
                    }
                    Gson gson = new Gson();
                    CouponMyListResult result = gson.fromJson(jsonObject.toString(), CouponMyListResult.class);
                    callback.OnSuccess(result);
                } else {
                    Exception exception = new Exception("status = 200  resultStr == empty");
                    Logger.msg("GetMyCouponList 获取代金券列表 回傳空值 無法解析數據" );
                    callback.OnFailed(exception);
                }
            }
        });
    }

    /**
     * 获取平台币支付渠道
     */
    public void getPtbPayChannels(String money, String moneyType, final ApiCallback<List<ChannelMessage>> callback) {
        // Same request and channel mapping as getPayChannels, but with the static app id, money as
        // a string and the Ptb/getPayWayNew endpoint. It reads only data from the reply and
        // changes no static fields.
        try {
            JSONObject json = new JSONObject();
            json.put("z", BaseGameSDKAppService.appid);//应用id
            json.put("m", money);
            json.put("zz", BaseGameSDKAppService.userinfo.username);//用戶名
            json.put("b", BaseGameSDKAppService.gameid);//游戏id
            json.put("bb", BaseGameSDKAppService.agentid);//渠道id
            json.put("c", moneyType);
            json.put("language", "Zh");
            postAsync("/sdkapicoupon/Ptb/getPayWayNew", json.toString(), new PostFormProxy() {
                @Override
                public void PostFailed(Exception e) {
                    Logger.msg("GetPtbCharge 支付渠道返回json PostFailed : " + e.getMessage());
                    callback.OnFailed(e);
                }

                @Override
                public void PostSuccess(InputStream responseStream) {
                    final String resultStr = gunzipToString(responseStream);
                    Logger.msg("GetPtbCharge:  " + resultStr);

                    if (!StringUtils.isEmpty(resultStr)) {
                        if (UConstants.isdebug) Logger.msg("GetPtbCharge 支付渠道返回json=" + resultStr);
                        try {
                            JSONArray channelMessagesJSON = new JSONObject(resultStr).getJSONArray("data");

                            List<ChannelMessage> channelMessages = new ArrayList<>();

                            for (int i = 0; i < channelMessagesJSON.length(); i++) {
                                JSONObject channelMessageJSON = channelMessagesJSON.getJSONObject(i);
                                // Missing or null keys become 0 or an empty string, as in
                                // getPayChannels, so one incomplete entry does not fail the list.
                                ChannelMessage channelMessage = new ChannelMessage(
                                        channelMessageJSON.isNull("z") ? 0 : channelMessageJSON.getInt("z"),
                                        channelMessageJSON.isNull("c") ? "" : channelMessageJSON.getString("c"),
                                        channelMessageJSON.isNull("b") ? "" : channelMessageJSON.getString("b"),
                                        channelMessageJSON.isNull("d") ? "" : channelMessageJSON.getString("d"),
                                        channelMessageJSON.isNull("f") ? "" : channelMessageJSON.getString("f"),
                                        channelMessageJSON.isNull("p") ? "" : channelMessageJSON.getString("p"),
                                        channelMessageJSON.isNull("aa") ? "" : channelMessageJSON.getString("aa")
                                );
                                channelMessages.add(channelMessage);
                            }

                            Logger.msg("MideVioSDKAppService:::获取到的支付类型不为null");
                            callback.OnSuccess(channelMessages);
                        } catch (JSONException e) {
                            Logger.msg("GetPtbCharge 支付渠道返回json error : " + e.getMessage());
                            callback.OnFailed(e);
                        }
                    } else {
                        Logger.msg("GetPtbCharge 支付渠道返回json 回傳空值 無法解析數據" );
                        Exception exception = new Exception("status = 200  resultStr == empty");
                        callback.OnFailed(exception);
                    }
                }
            });
        } catch (JSONException e) {
            Logger.msg("GetPtbCharge 支付渠道返回json error : " + e.getMessage());
            callback.OnFailed(e);
        }
    }

    /**
     * 小号管理列表
     */
    public void getTrumpetList(final ApiCallback<FloatTrumpetResult> callback) {
        // Posts username, game id and app id and maps the reply to FloatTrumpetResult with Gson.
        try {
            JSONObject json = new JSONObject();
            json.put("username", BaseGameSDKAppService.userinfo.username); //游戏用户账号
            json.put("gid", BaseGameSDKAppService.gameid); //游戏id
            json.put("appid", BaseGameSDKAppService.appid); //应用id
            postAsync("/sdkapicoupon/sdkhome/myxiaohao", json.toString(), new PostFormProxy() {
                @Override
                public void PostFailed(Exception e) {
                    Logger.msg("GetTrumpetList 小号管理 PostFailed : " + e.getMessage());
                    callback.OnFailed(e);
                }

                @Override
                public void PostSuccess(InputStream responseStream) {
                    final String resultStr = gunzipToString(responseStream);
                    Logger.msg("GetTrumpetList 小号管理 :" + resultStr);

                    if (!StringUtils.isEmpty(resultStr)) {
                        try {
                            JSONObject jsonObject = new JSONObject(resultStr);
                            Gson gson = new Gson();
                            FloatTrumpetResult result = gson.fromJson(jsonObject.toString(), FloatTrumpetResult.class);
                            callback.OnSuccess(result);
                        } catch (JSONException e) {
                            Logger.msg("GetTrumpetList 小号管理 error : " + e.getMessage());
                            callback.OnFailed(e);
                        }
                    } else {
                        Logger.msg("GetTrumpetList 小号管理 回傳空值 無法解析數據" );
                        Exception exception = new Exception("status = 200  resultStr == empty");
                        callback.OnFailed(exception);
                    }
                }
            });
        } catch (JSONException e) {
            Logger.msg("GetTrumpetList 小号管理 error : " + e.getMessage());
            callback.OnFailed(e);
        }
    }

    /**
     * 领取单张代金券
     */
    public void receiveCoupon(String cid, final ApiCallback<ABCResult> callback) {
        // Posts the current username and cid and maps the reply to ABCResult with Gson.
        try {
            JSONObject json = new JSONObject();
            json.put("username", BaseGameSDKAppService.userinfo.username); //游戏用户账号
            json.put("cid", cid);
            postAsync("/sdkapicoupon/Sdkdetail/getcoupon", json.toString(), new PostFormProxy() {
                @Override
                public void PostFailed(Exception e) {
                    Logger.msg("ReceiveCouponOne 领取 PostFailed : " + e.getMessage());
                    callback.OnFailed(e);
                }

                @Override
                public void PostSuccess(InputStream responseStream) {
                    final String resultStr = gunzipToString(responseStream);
                    Logger.msg("领取 ReceiveCouponOne= :" + resultStr);

                    if (!StringUtils.isEmpty(resultStr)) {
                        try {
                            JSONObject jsonObject = new JSONObject(resultStr);
                            Gson gson = new Gson();
                            ABCResult result = gson.fromJson(jsonObject.toString(), ABCResult.class);
                            callback.OnSuccess(result);
                        } catch (JSONException e) {
                            Logger.msg("ReceiveCouponOne 领取 回傳空值 無法解析數據 : " + e.getMessage());
                            callback.OnFailed(e);
                        }
                    } else {
                        Exception exception = new Exception("status = 200  resultStr == empty");
                        Logger.msg("ReceiveCouponOne 领取 回傳空值 無法解析數據" );
                        callback.OnFailed(exception);
                    }
                }
            });
        } catch (JSONException e) {
            Logger.msg("ReceiveCouponOne 领取 error : " + e.getMessage());
            callback.OnFailed(e);
        }
    }

    /**
     * 获取SDK设置
     */
    public void getSdkSetting(String action, String language, final ApiCallback<SDKSettingResult> callback) {
        // Posts action and language taken from the arguments and maps the reply to
        // SDKSettingResult with Gson.
        try {
            JSONObject json = new JSONObject();
            json.put("action", action);
            json.put("language", language);
            postAsync("/sdkapicoupon/Sdkdetail/sdk_setting", json.toString(), new PostFormProxy() {
                @Override
                public void PostFailed(Exception e) {
                    Logger.msg("getSDKSetting PostFailed : " + e.getMessage());
                    callback.OnFailed(e);
                }

                @Override
                public void PostSuccess(InputStream responseStream) {
                    final String resultStr = gunzipToString(responseStream);
                    Logger.msg("getSDKSetting:  " + resultStr);

                    if (!StringUtils.isEmpty(resultStr)) {
                        try {
                            JSONObject jsonObject = new JSONObject(resultStr);
                            Gson gson = new Gson();
                            SDKSettingResult result = gson.fromJson(jsonObject.toString(), SDKSettingResult.class);
                            callback.OnSuccess(result);
                        } catch (JSONException e) {
                            Logger.msg("getSDKSetting error : " + e.getMessage());
                            callback.OnFailed(e);
                        }
                    } else {
                        Logger.msg("getSDKSetting 回傳空值 無法解析數據" );
                        Exception exception = new Exception("status = 200  resultStr == empty");
                        callback.OnFailed(exception);
                    }
                }
            });
        } catch (JSONException e) {
            e.printStackTrace();
            Logger.msg("getSDKSetting error : " + e.getMessage());
            callback.OnFailed(e);
        }
    }

    /**
     * 平台币充值记录
     */
    public void getPtbRecords(final ApiCallback<PtbRecordResult> callback) {
        // Posts only the current username, under key zz, and maps the reply to PtbRecordResult
        // with Gson.
        try {
            JSONObject json = new JSONObject();
            json.put("zz", BaseGameSDKAppService.userinfo.username); //游戏用户账号
            postAsync("/sdkapicoupon/ptb/paylist", json.toString(), new PostFormProxy() {
                @Override
                public void PostFailed(Exception e) {
                    Logger.msg("PtbCharge PostFailed : " + e.getMessage());
                    callback.OnFailed(e);
                }

                @Override
                public void PostSuccess(InputStream responseStream) {
                    final String resultStr = gunzipToString(responseStream);
                    Logger.msg("PtbCharge:  " + resultStr);

                    if (!StringUtils.isEmpty(resultStr)) {
                        try {
                            JSONObject jsonObject = new JSONObject(resultStr);
                            Gson gson = new Gson();
                            PtbRecordResult result = gson.fromJson(jsonObject.toString(), PtbRecordResult.class);
                            callback.OnSuccess(result);
                        } catch (JSONException e) {
                            Logger.msg("PtbCharge error : " + e.getMessage());
                            callback.OnFailed(e);
                        }
                    } else {
                        Logger.msg("PtbCharge 回傳空值 無法解析數據" );
                        Exception exception = new Exception("status = 200  resultStr == empty");
                        callback.OnFailed(exception);
                    }
                }
            });
        } catch (JSONException e) {
            Logger.msg("PtbCharge error : " + e.getMessage());
            callback.OnFailed(e);
        }
    }

    /**
     * Sends the caller's JSON string unchanged and fills a new ResultCode with parseTrumpetJson,
     * the parser getTrumpetInfo also uses. A JSONException from new JSONObject or from
     * parseTrumpetJson reaches OnFailed through the enclosing catch.
     */
    public void addTrumpet(String mjson,final ApiCallback<ResultCode> callback){
        postAsync("/sdkapicoupon/login/addxiaohao", mjson, new PostFormProxy() {
            @Override
            public void PostFailed(Exception e) {
                Logger.msg("addtrumpet 添加小号返回数据 PostFailed : " + e.getMessage());
                callback.OnFailed(e);
            }

            @Override
            public void PostSuccess(InputStream responseStream) {
                ResultCode result = new ResultCode();

                try {
                    final String resultStr = gunzipToString(responseStream);
                    Logger.msg("addtrumpet 添加小号返回数据：" + resultStr);
                    if (!StringUtils.isEmpty(resultStr)) {
                        JSONObject jsonObject = new JSONObject(resultStr);
                        result.parseTrumpetJson(jsonObject);
                        callback.OnSuccess(result);
                    } else {
                        Logger.msg("addtrumpet 添加小号返回数据 回傳空值 無法解析數據" );
                        Exception exception = new Exception("status = 200  resultStr == empty");
                        callback.OnFailed(exception);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    Logger.msg("addtrumpet 添加小号返回数据 error : " + e.getMessage());
                    callback.OnFailed(e);
                }
            }
        });
    }
    /**
     * Posts username, password, the fixed c value "2", game id, dm.imeil, agent id, app id and
     * dm.deviceinfo, and fills loginResult with regJson, the parser registerByPhone and
     * getIdentifyCode also use.
     */
    public void registerAccount(String username, String password, final ApiCallback<ResultCode> callback){

        final ResultCode loginResult = new ResultCode();

        try {
            JSONObject json = new JSONObject();
            json.put("z", username);
            json.put("b", password);
            json.put("c", "2");
            json.put("d", BaseGameSDKAppService.gameid);
            json.put("e", BaseGameSDKAppService.dm.imeil);
            json.put("f", BaseGameSDKAppService.agentid);
            json.put("x", BaseGameSDKAppService.appid);
            json.put("h", BaseGameSDKAppService.dm.deviceinfo);

            postAsync("/sdkapicoupon/login/register", json.toString(), new PostFormProxy() {
                @Override
                public void PostSuccess(InputStream responseStream) {
                    final String resultStr = gunzipToString(responseStream);
                    // The reply is logged only when UConstants.isdebug is set.
                    if (UConstants.isdebug)
                        Logger.msg("注册返回数据 = :" + resultStr);


                    if (!StringUtils.isEmpty(resultStr)) {
                        try {

                            JSONObject jsonObject = new JSONObject(resultStr);
                            loginResult.regJson(jsonObject);
                            callback.OnSuccess(loginResult);
                        } catch (JSONException e) {
                            Logger.msg("register Exception : " + e.getMessage());
                            callback.OnFailed(e);
                        }
                    } else {
                        Logger.msg("register 回傳空值 無法解析數據" );
                        Exception exception = new Exception("status = 200  resultStr == empty");
                        callback.OnFailed(exception);
                    }
                }

                @Override
                public void PostFailed(Exception e) {
                    Logger.msg("register PostFailed : " + e.getMessage());
                    callback.OnFailed(e);
                }
            });
        } catch (JSONException e) {
            e.printStackTrace();
            Logger.msg("register Exception : " + e.getMessage());
            callback.OnFailed(e);
        }
    }


    /**
     * Form post of login details, including trumpetusername and the fixed login_device "2". The
     * raw plain-text reply goes to OnSuccess unparsed, and an empty one goes to OnFailed.
     */
    public void reportLoginDevice(final ApiCallback<String> callback) {
        Map<String, String> params = new HashMap<String, String>();
        params.put("username", BaseGameSDKAppService.userinfo.username); //游戏用户账号
        params.put("cpsId", BaseGameSDKAppService.agentid);
        params.put("gid", BaseGameSDKAppService.gameid); //游戏id
        params.put("xh", BaseGameSDKAppService.userinfo.trumpetusername);
        params.put("login_device", "2"); //登录设备
        params.put("imeil", BaseGameSDKAppService.dm.imeil); //设备码

        postFormAsync("/sdkapicoupon/index/adddllog", params, new PostFormProxy() {
            @Override
            public void PostFailed(Exception e) {
                //请求失败
                Logger.msg("SendMessageTrumper PostFailed : " + e.getMessage());
                callback.OnFailed(e);
            }

            @Override
            public void PostSuccess(InputStream responseStream) {
                final String resultStr = readStreamToString(responseStream);
                Logger.msg("SendMessageTrumper:  " + resultStr);
                if (!StringUtils.isEmpty(resultStr)) {
                    callback.OnSuccess(resultStr);
                } else {
                    Logger.msg("SendMessageTrumper 回傳空值 無法解析數據" );
                    Exception exception = new Exception("status = 200  resultStr == empty");
                    callback.OnFailed(exception);
                }
            }

        });
    }

    /**
     * Sends the caller's JSON string unchanged and fills a new ResultCode with parseDeductionJson.
     */
    public void checkDeduction(String mjson,ApiCallback<ResultCode> callback){
        postAsync("/sdkapicoupon/pay/getcoupons", mjson, new PostFormProxy() {
            @Override
            public void PostFailed(Exception e) {
                Logger.msg("查询代金券 checkDeduction PostFailed : " + e.getMessage());
                callback.OnFailed(e);
            }

            @Override
            public void PostSuccess(InputStream responseStream) {
                ResultCode result = new ResultCode();

                try {
                    final String resultStr = gunzipToString(responseStream);
                    Logger.msg("查询代金券 checkDeduction：" + resultStr);
                    if (!StringUtils.isEmpty(resultStr)) {
                        JSONObject jsonObject = new JSONObject(resultStr);
                        result.parseDeductionJson(jsonObject);

                        callback.OnSuccess(result);
                    } else {
                        Logger.msg("查询代金券 checkDeduction 回傳空值 無法解析數據" );
                        Exception exception = new Exception("status = 200  resultStr == empty");
                        callback.OnFailed(exception);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    Logger.msg("查询代金券 checkDeduction error : " + e.getMessage());
                    callback.OnFailed(e);
                }
            }
        });
    }
    /**
     * @param 一键注册接口
     * @param callback
     */
    public ResultCode oneKeyRegister(final ApiCallback<ResultCode> callback) {
        // Returns loginResult at once, before the request has run. The same object is filled later
        // by oneregJson on the UI thread and then passed to OnSuccess, so a caller holding the
        // return value sees it change only after the callback; on failure it stays unfilled.
        final ResultCode loginResult = new ResultCode();
        try {
            JSONObject json = new JSONObject();
            json.put("z", BaseGameSDKAppService.appid);

            postAsync("/sdkapicoupon/login/oneRegister", json.toString(), new PostFormProxy() {
                @Override
                public void PostSuccess(InputStream responseStream) {
                    final String resultStr = gunzipToString(responseStream);
                    Logger.msg("UserOneKeyRegister 一键注册获取用户名返回数据=:" + resultStr);

                    if (!StringUtils.isEmpty(resultStr)) {
                        try {

                            JSONObject jsonObject = new JSONObject(resultStr);
                            loginResult.oneregJson(jsonObject);

                            callback.OnSuccess(loginResult);
                        } catch (JSONException e) {
                            Logger.msg("UserOneKeyRegister 一键注册获取用户名返回数据 error : " + e.getMessage());

                            callback.OnFailed(e);
                        }
                    } else {
                        Logger.msg("UserOneKeyRegister 一键注册获取用户名返回数据 回傳空值 無法解析數據" );
                        Exception exception = new Exception("status = 200  resultStr == empty");
                        callback.OnFailed(exception);
                    }
                }

                @Override
                public void PostFailed(Exception e) {
                    Logger.msg("UserOneKeyRegister 一键注册获取用户名返回数据 PostFailed : " + e.getMessage());
                    callback.OnFailed(e);
                }
            });
        } catch (JSONException e) {
            e.printStackTrace();
            Logger.msg("UserOneKeyRegister 一键注册获取用户名返回数据 error : " + e.getMessage());
                       callback.OnFailed(e);
        }

        // At this point the request is at most queued, so the returned object is still as
        // constructed.
        return loginResult;
    }

    /**
     * 交换比例
     *
     * @param callback
     */
    public void getExchange(String gameid,final ApiCallback<ExchangeResult> callback) {

        // Posts the given game id with fixed action and language values and maps the reply to
        // ExchangeResult with Gson.
        try {
            JSONObject json = new JSONObject();
            json.put("gid", gameid); //游戏id
            json.put("action", "js");
            json.put("language", "Zh");

            postAsync("/sdkapicoupon/pay/exchange", json.toString(), new PostFormProxy() {
                @Override
                public void PostFailed(Exception e) {
                    Logger.msg("getExchange PostFailed : " + e.getMessage());
                    callback.OnFailed(e);
                }

                @Override
                public void PostSuccess(InputStream responseStream) {
                    final String resultStr = gunzipToString(responseStream);
                    Logger.msg("getExchange:  " + resultStr);

                    if (!StringUtils.isEmpty(resultStr)) {
                        try {
                            JSONObject jsonObject = new JSONObject(resultStr);
                            Gson gson = new Gson();
                            ExchangeResult result = gson.fromJson(jsonObject.toString(), ExchangeResult.class);

                            if (result != null) {
                                callback.OnSuccess(result);
                            } else {
                                Logger.msg("getSDKNews 回傳空值 無法解析數據" );
                                Exception exception = new Exception("status = 200  resultStr == empty");
                                callback.OnFailed(exception);
                            }
                        } catch (JSONException e) {
                            Logger.msg("getExchange error : " + e.getMessage());
                            callback.OnFailed(e);
                        }
                    } else {
                        Logger.msg("getExchange 回傳空值 無法解析數據" );
                        Exception exception = new Exception("status = 200  resultStr == empty");
                        callback.OnFailed(exception);
                    }
                }
            });

        } catch (JSONException e) {
            e.printStackTrace();
            Logger.msg("getExchange error : " + e.getMessage());
            callback.OnFailed(e);
        }
    }

    /**
     * 获取API服务器列表
     *
     * @param callback
     */
    public void getApiServerList(final ApiCallback<BaseApiServerResult> callback) {

        // Fetches serverListUrl as a complete URL through requestAsync and retryGet, outside the
        // baseUrls failover, and maps the text to BaseApiServerResult with Gson. This method does
        // not call setBaseUrls itself.
        requestAsync(serverListUrl, new ApiStringCallback() {
            @Override
            public void OnFailed(Exception e) {
                Logger.msg("getBaseApiServer PostFailed : " + e.getMessage());
                callback.OnFailed(e);
            }

            @Override
            public void OnSuccess(final String resultStr) {
                BaseApiServerResult mBaseApiServerResult = new BaseApiServerResult(new String[]{});

                if (!StringUtils.isEmpty(resultStr)) {

                    try {
                        // retryGet delivers only non-empty text, so failures here come from a
                        // reply that is not a JSON object.
                        JSONObject jsonObject = new JSONObject(resultStr);
                        Gson gson = new Gson();
                        BaseApiServerResult result = gson.fromJson(jsonObject.toString(), BaseApiServerResult.class);
                        callback.OnSuccess(result);
                    } catch (JSONException e) {
                        Logger.msg("getBaseApiServer error : " + e.getMessage());
                        callback.OnFailed(e);
                    }

                } else {
                    Logger.msg("getBaseApiServer 回傳空值 無法解析數據" );
                    Exception exception = new Exception("status = 200  resultStr == empty");
                    callback.OnFailed(exception);
                }

            }
        });
    }


    /**
     * Sends the caller's JSON string unchanged and fills a new ResultCode with regJson.
     */
    public void getIdentifyCode(String mjson,final ApiCallback<ResultCode> callback){
        postAsync("/sdkapicoupon/login/yzm", mjson, new PostFormProxy() {
            @Override
            public void PostFailed(Exception e) {
                Logger.msg("getIdentifyCode PostFailed : " + e.getMessage());
                callback.OnFailed(e);
            }

            @Override
            public void PostSuccess(InputStream responseStream) {
                ResultCode result = new ResultCode();

                try {
                    final String resultStr = gunzipToString(responseStream);
                    Logger.msg("验证码错误返回数据= :" + resultStr);

                    if (!StringUtils.isEmpty(resultStr)) {
                        JSONObject jsonObject = new JSONObject(resultStr);
                        result.regJson(jsonObject);
                        callback.OnSuccess(result);
                    } else {
                        Logger.msg("getIdentifyCode 验证码错误返回数据 回傳空值 無法解析數據" );
                        Exception exception = new Exception("status = 200  resultStr == empty");
                        callback.OnFailed(exception);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    Logger.msg("getIdentifyCode 验证码错误返回数据 無法解析數據 : " + e.getMessage());
                    callback.OnFailed(e);
                }
            }
        });
    }


    public void getDiscount(final ApiCallback<ResultCode> callback){
        // Posts username, game id and agent id and fills a new ResultCode with parseDiscountJson.
        try {
          JSONObject json = new JSONObject();
          json.put("z", BaseGameSDKAppService.userinfo.username);
          json.put("b", BaseGameSDKAppService.gameid);
          json.put("c", BaseGameSDKAppService.agentid);

          postAsync("/sdkapicoupon/pay/getDiscount", json.toString(), new PostFormProxy() {
              @Override
              public void PostFailed(Exception e) {
                  Logger.msg("获取折扣 PostFailed : " + e.getMessage());
                  callback.OnFailed(e);
              }

              @Override
              public void PostSuccess(InputStream responseStream) {
                  final String resultStr = gunzipToString(responseStream);
                  Logger.msg("获取折扣 payDiscount:" + resultStr);
                  if (!StringUtils.isEmpty(resultStr)) {
                      try {
                          JSONObject jsonObject = new JSONObject(resultStr);
                          ResultCode result = new ResultCode();
                          result.parseDiscountJson(jsonObject);
                          callback.OnSuccess(result);
                      } catch (JSONException e) {
                          Logger.msg("获取折扣 error : " + e.getMessage());
                          callback.OnFailed(e);
                      }
                  } else {
                      Logger.msg("获取折扣 回傳空值 無法解析數據" );
                      Exception exception = new Exception("status = 200  resultStr == empty");
                      callback.OnFailed(exception);
                  }
                  // Runs after the callback in both branches, logging the reply a second time.
                  Logger.msg("折扣信息反回：" + resultStr);
              }
          });
      } catch (JSONException e) {
          e.printStackTrace();
          Logger.msg("获取折扣 error : " + e.getMessage());
          callback.OnFailed(e);
      }
    }
    /**
     * Posts to the same endpoint as refreshTtb but passes on only the integer at key "b", or 0
     * when that key is missing or null. getInt also accepts a numeric string and truncates a
     * fraction, so 12.7 gives 12; a non-numeric value throws JSONException, which reaches
     * OnFailed.
     */
    public void getTtbBalance(String mjson,final ApiCallback<Integer> callback){//获取平台币余额
        postAsync("/sdkapicoupon/Ttbpay/getTTB", mjson, new PostFormProxy() {
            @Override
            public void PostFailed(Exception e) {
                Logger.msg("getTTB \"获取平台币 api getTTB PostFailed : " + e.getMessage());
                callback.OnFailed(e);
            }

            @Override
            public void PostSuccess(InputStream responseStream) {
                try {
                    final String resultStr = gunzipToString(responseStream);
                    Logger.msg("getTTB 获取平台币 api getTTB = www:" + resultStr);
                    int ttbBalance = 0;
                    if (!StringUtils.isEmpty(resultStr)) {
                        JSONObject jsonObject = new JSONObject(resultStr);
                         ttbBalance = jsonObject.isNull("b")?0: jsonObject.getInt("b");
                        callback.OnSuccess(ttbBalance);
                    } else {
                        Logger.msg("getTTB \"获取平台币 api getTTB 回傳空值 無法解析數據" );
                        Exception exception = new Exception("status = 200  resultStr == empty");
                        callback.OnFailed(exception);
                    }


                } catch (JSONException e) {
                    e.printStackTrace();
                    Logger.msg("getTTB \"获取平台币 api getTTB error : " + e.getMessage());
                    callback.OnFailed(e);
                }
            }
        });
    }


    /**
     * Posts username and game id and fills one ResultCode per call with parseWXJson.
     */
    public void sendTime(final ApiCallback<ResultCode> callback){

        final ResultCode result = new ResultCode();
        try {
            JSONObject json = new JSONObject();
            json.put("n", BaseGameSDKAppService.userinfo.username);
            json.put("g", BaseGameSDKAppService.gameid);

            postAsync("/sdkapicoupon/login/setTime", json.toString(), new PostFormProxy() {
                @Override
                public void PostSuccess(InputStream responseStream) {
                    final String resultStr = gunzipToString(responseStream);
                    // Only null takes the else branch; empty decoded text goes to the parser and
                    // fails there with JSONException.
                    if (resultStr != null) {
                        try {

                            JSONObject jsonObject = new JSONObject(resultStr);
                            result.parseWXJson(jsonObject);
                            Logger.msg("sendtime PostSuccess : " + result.msg);
                            callback.OnSuccess(result);
                        } catch (JSONException e) {
                            Logger.msg("sendtime error : " + e.getMessage());
                            callback.OnFailed(e);
                        }
                    } else {
                        Exception exception = new Exception("status = 200  resultStr == null");
                        Logger.msg("sendtime error : " + exception.getMessage());
                        callback.OnFailed(exception);
                    }
                }

                @Override
                public void PostFailed(Exception e) {
                    Logger.msg("sendtime PostFailed : " + e.getMessage());
                    callback.OnFailed(e);
                }
            });
        } catch (JSONException e) {

            callback.OnFailed(e);
        }
    }
    /**
     * GET with pagecode, language and game id in the query string; the plain-text reply is mapped
     * to DealResult with Gson.
     */
    public void getDealRecords(String page,final ApiCallback<DealResult> callback){

        DealResult result = new DealResult();

        try {
            JSONObject json = new JSONObject();
            json.put("pagecode", page);
            json.put("gid", BaseGameSDKAppService.gameid);

            getAsync("/sdkapicoupon/Transaction/lists?pagecode="+page+ "&language=" + BaseGameSDKAppService.language+"&gid="+BaseGameSDKAppService.gameid, new PostFormProxy() {
                @Override
                public void PostFailed(Exception e) {
                    Logger.msg("getdealdata PostFailed : " + e.getMessage());
                    callback.OnFailed(e);
                }

                @Override
                public void PostSuccess(InputStream responseStream) {

                    new DealResult();

                    // readStreamToString returns "" on read failure, which the empty check below
                    // reports.
                    final String resultStr = readStreamToString(responseStream);

                    Logger.msg("getdealdata:  " + resultStr);

                    if (!StringUtils.isEmpty(resultStr)) {
                        try {
                            JSONObject jsonObject = new JSONObject(resultStr);
                            Gson gson = new Gson();
                            DealResult result = gson.fromJson(jsonObject.toString(), DealResult.class);
                            callback.OnSuccess(result);
                        } catch (JSONException e) {
                            Logger.msg("getdealdata error : " + e.getMessage());
                            callback.OnFailed(e);
                        }
                    } else {
                        Logger.msg("getdealdata 回傳空值 無法解析數據" );
                        Exception exception = new Exception("status = 200  resultStr == empty");
                        callback.OnFailed(exception);
                    }

                }
            });

        } catch (JSONException e) {
            e.printStackTrace();
            Logger.msg("getdealdata error : " + e.getMessage());
            callback.OnFailed(e);
        }

    }
    /**
     * Sends the caller's JSON string unchanged and fills a new ResultCode with parseTrumpetJson.
     */
    public void getTrumpetInfo(String mjson, final ApiCallback<ResultCode> callback){
        postAsync("/sdkapicoupon/login/xiaohao", mjson, new PostFormProxy() {
            @Override
            public void PostFailed(Exception e) {
                Logger.msg("gettrumpet PostFailed : " + e.getMessage());
                callback.OnFailed(e);
            }

            @Override
            public void PostSuccess(InputStream responseStream) {
                ResultCode result = new ResultCode();

                try {
                    final String resultStr = gunzipToString(responseStream);
                    Logger.msg("小号返回数据：" + resultStr);
                    if (!StringUtils.isEmpty(resultStr)) {
                        JSONObject jsonObject = new JSONObject(resultStr);
                        result.parseTrumpetJson(jsonObject);

                        callback.OnSuccess(result);
                    } else {
                        Logger.msg("gettrumpet 小号返回数据 回傳空值 無法解析數據" );
                        Exception exception = new Exception("status = 200  resultStr == empty");
                        callback.OnFailed(exception);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    Logger.msg("gettrumpet error : " + e.getMessage());
                    callback.OnFailed(e);
                }
            }
        });
    }
    /**
     * Sends the caller's JSON string unchanged and fills a new ResultCode with parseTTBTwoJson,
     * the parser refreshDjq and refreshTtb also use.
     */
    public void identifyRealName(String mjson,final ApiCallback<ResultCode> callback){
        postAsync("/sdkapicoupon/Login/idcheck", mjson, new PostFormProxy() {
            @Override
            public void PostFailed(Exception e) {
                Logger.msg("identify 实名认证返回数据 PostFailed : " + e.getMessage());
                callback.OnFailed(e);
            }

            @Override
            public void PostSuccess(InputStream responseStream) {
                ResultCode result = new ResultCode();

                try {
                    final String resultStr = gunzipToString(responseStream);
                    Logger.msg("identify 实名认证返回数据：" + resultStr);
                    if (!StringUtils.isEmpty(resultStr)) {
                        JSONObject jsonObject = new JSONObject(resultStr);
                        result.parseTTBTwoJson(jsonObject);

                        callback.OnSuccess(result);

                    } else {
                        Logger.msg("identify 实名认证返回数据 回傳空值 無法解析數據" );
                        Exception exception = new Exception("status = 200  resultStr == empty");
                        callback.OnFailed(exception);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    Logger.msg("identify 实名认证返回数据 error : " + e.getMessage());
                    callback.OnFailed(e);
                }
            }
        });
    }
    public void login(String json,final ApiCallback<ResultCode> callback){
        // json is sent unchanged; the reply is read with parseLoginJson. A JSONException from
        // parsing reaches OnFailed through the outer catch.
        postAsync("/sdkapicoupon/login/dologin", json, new PostFormProxy() {
            @Override
            public void PostFailed(Exception e) {
                Logger.msg("login PostFailed : " + e.getMessage());
                callback.OnFailed(e);
            }

            @Override
            public void PostSuccess(InputStream responseStream) {
                // A new ResultCode per reply, so results from overlapping login calls never share
                // one object.
                ResultCode loginResult = new ResultCode();

                try {
                    final String resultStr = gunzipToString(responseStream);
                    Logger.msg("login 登陆返回数据：" + resultStr);
                    if (!StringUtils.isEmpty(resultStr))
                    {
                        JSONObject jsonObject = new JSONObject(resultStr);
                        loginResult.parseLoginJson(jsonObject);

                        callback.OnSuccess(loginResult);

                    }else {
                        Logger.msg("login 登陆返回数据 回傳空值 無法解析數據" );
                        Exception exception = new Exception("status = 200  resultStr == empty");
                        callback.OnFailed(exception);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    Logger.msg("login error : " + e.getMessage());
                    callback.OnFailed(e);
                }
            }
        });
    }

    /**
     * 登出接口
     *
     * @param json
     * @param callback
     */
    //登录会员退出
    public void logout(String json, final ApiCallback<ResultCode> callback) {
        Logger.msg("loginOut = :用户登出");
        // json is sent unchanged; the reply is read with loginoutJson into a new ResultCode.
        postAsync("/sdkapicoupon/login/logout", json, new PostFormProxy() {

            @Override
            public void PostFailed(Exception e) {
                Logger.msg("loginOut PostFailed : " + e.getMessage());
                callback.OnFailed(e);
            }

            @Override
            public void PostSuccess(InputStream responseStream) {
                ResultCode result = new ResultCode();

                try {
                    final String resultStr = gunzipToString(responseStream);
                    Logger.msg("loginOut 用户登出 = :" + resultStr);

                    if (!StringUtils.isEmpty(resultStr)) {
                        JSONObject jsonObject = new JSONObject(resultStr);
                        result.loginoutJson(jsonObject);
                        callback.OnSuccess(result);
                    } else {
                        Logger.msg("loginOut 用户登出 回傳空值 無法解析數據" );
                        Exception exception = new Exception("status = 200  resultStr == empty");
                        callback.OnFailed(exception);
                    }


                } catch (JSONException e) {
                    e.printStackTrace();
                    Logger.msg("loginOut error : " + e.getMessage());
                    callback.OnFailed(e);
                }
            }
        });
    }

    /**
     * 手机号注册接口
     *
     * @param json
     * @param callback
     */
    public void registerByPhone(String json, final ApiCallback<ResultCode> callback) {
        // Sends the caller's JSON string unchanged and fills a new ResultCode with regJson; the
        // reply is logged only when UConstants.isdebug is set.
        postAsync("/sdkapicoupon/login/phoneRegister", json, new PostFormProxy() {

            @Override
            public void PostFailed(Exception e) {
                Logger.msg("mobileRegister PostFailed : " + e.getMessage());
                callback.OnFailed(e);
            }

            @Override
            public void PostSuccess(InputStream responseStream) {
                ResultCode loginResult = new ResultCode();
                try {
                    final String resultStr = gunzipToString(responseStream);
                    if (UConstants.isdebug) Logger.msg("mobileRegister = :" + resultStr);
                    if (!StringUtils.isEmpty(resultStr)) {
                        JSONObject jsonObject = new JSONObject(resultStr);
                        loginResult.regJson(jsonObject);
                        callback.OnSuccess(loginResult);

                    } else {
                        Logger.msg("mobileRegister 回傳空值 無法解析數據" );
                        Exception exception = new Exception("status = 200  resultStr == empty");
                        callback.OnFailed(exception);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    Logger.msg("mobileRegister error : " + e.getMessage());
                    callback.OnFailed(e);
                }


            }
        });
    }

    /**
     * Sends the caller's JSON string unchanged and reads the reply with parseTTBTwoJson into a new
     * ResultCode.
     */
    public void refreshDjq(String json,final ApiCallback<ResultCode> callback) {
        postAsync("/sdkapicoupon/Ttbpay/getDJQ", json, new PostFormProxy() {
            @Override
            public void PostFailed(Exception e) {
                Logger.msg("refreshDjq 获取代金券 PostFailed : " + e.getMessage());
                callback.OnFailed(e);
            }

            @Override
            public void PostSuccess(InputStream responseStream) {
                JSONObject jdata = new JSONObject();
                final String resultStr = gunzipToString(responseStream);
                Logger.msg("refreshDjq 获取代金券:" + resultStr);
                if (!StringUtils.isEmpty(resultStr)) {
                    try {
                        JSONObject jsonObject = new JSONObject(resultStr);
                        ResultCode result = new ResultCode();

                        result.parseTTBTwoJson(jsonObject);

                        callback.OnSuccess(result);

                    } catch (JSONException e) {
                        Logger.msg("refreshDjq 获取代金券 error : " + e.getMessage());
                        callback.OnFailed(e);
                    }
                } else {
                    Logger.msg("refreshDjq 获取代金券 回傳空值 無法解析數據" );

                    Exception exception = new Exception("status = 200  resultStr == empty");
                    callback.OnFailed(exception);
                }

            }
        });
    }

    /**
     * 重新获取平台币
     */
    public void refreshTtb(String json,final ApiCallback<ResultCode> callback) {


        // Same endpoint as getTtbBalance, but the whole reply is read into a ResultCode with
        // parseTTBTwoJson instead of extracting one integer.
        postAsync("/sdkapicoupon/Ttbpay/getTTB", json, new PostFormProxy() {
            @Override
            public void PostFailed(Exception e) {
                Logger.msg("refreshTTB 获取平台币  PostFailed : " + e.getMessage());
                callback.OnFailed(e);
            }

            @Override
            public void PostSuccess(InputStream responseStream) {
                final String resultStr = gunzipToString(responseStream);
                Logger.msg("refreshTTB 获取平台币 refreshTTB:" + resultStr);

                if (!StringUtils.isEmpty(resultStr)) {
                    try {
                        JSONObject jsonObject = new JSONObject(resultStr);
                        ResultCode result = new ResultCode();

                        result.parseTTBTwoJson(jsonObject);

                        callback.OnSuccess(result);

                    } catch (JSONException e) {
                        Logger.msg("refreshTTB 获取平台币  error : " + e.getMessage());
                        callback.OnFailed(e);
                    }
                } else {
                    Logger.msg("refreshTTB 获取平台币  回傳空值 無法解析數據" );

                    Exception exception = new Exception("status = 200  resultStr == empty");
                    callback.OnFailed(exception);
                }

            }
        });

    }


    /**
     * 游客登录后绑定手机号接口
     *
     * @param json
     * @param callback
     */
    public void bindVisitor(String json, final ApiCallback<ResultCode> callback) {
        // Sends the caller's JSON string unchanged and fills a new ResultCode with
        // parseVisitorBindingJson; the reply is logged only when UConstants.isdebug is set.
        postAsync("/sdkapicoupon/visitors/bdvisitors", json, new PostFormProxy() {
            @Override
            public void PostFailed(Exception e) {
                Logger.msg("visitorLoginBinding PostFailed : " + e.getMessage());
                callback.OnFailed(e);
            }

            @Override
            public void PostSuccess(InputStream responseStream) {
                ResultCode loginResult = new ResultCode();
                try {
                    final String resultStr = gunzipToString(responseStream);
                    if (UConstants.isdebug) Logger.msg("visitorLoginBinding 游客登陆手机绑定返回数据：" + resultStr);
                    if (!StringUtils.isEmpty(resultStr)) {
                        JSONObject jsonObject = new JSONObject(resultStr);
                        loginResult.parseVisitorBindingJson(jsonObject);
                        callback.OnSuccess(loginResult);
                    } else {
                        Logger.msg("visitorLoginBinding 游客登陆手机绑定返回数据 回傳空值 無法解析數據" );
                        Exception exception = new Exception("status = 200  resultStr == empty");
                        callback.OnFailed(exception);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    Logger.msg("visitorLoginBinding error : " + e.getMessage());
                    callback.OnFailed(e);
                }

            }
        });
    }
}
