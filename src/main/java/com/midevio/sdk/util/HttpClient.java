/*
 * Downloads text over HttpURLConnection with the default GET method, routing through an HTTP proxy
 * when one is configured. getInstance gives a shared client whose proxy and charset fields apply
 * to each request it makes. fetchString opens the connection via openConnection, checks the status
 * code and reads the whole body into one string.
 */
package com.midevio.sdk.util;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.InetSocketAddress;
import java.net.Proxy;
import java.net.URL;
import java.net.URLConnection;

public class HttpClient {
    /**
     * Created lazily on the first getInstance call; the public constructor also allows separately
     * configured clients.
     */
    public static HttpClient instance;
    public String charset = "utf-8";
    public String proxyHost = null;
    public Integer proxyPort = null;
    public Integer connectTimeout = null;
    public Integer readTimeout = null;

    public HttpClient() {
    }

    public static HttpClient getInstance() {
        if (instance == null)
            instance = new HttpClient();
        return instance;
    }

    public String fetchString(String url) throws Exception {


        HttpURLConnection connection = (HttpURLConnection) openConnection(new URL(url));
        connection.setRequestProperty("Accept-Charset", charset);
        connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
        StringBuffer buffer = new StringBuffer();

        // Only status codes below 300 are read, e.g. 200; a code such as 404 throws an Exception
        // whose message carries the code.
        if (connection.getResponseCode() < HttpURLConnection.HTTP_MULT_CHOICE) {
            InputStream input = null;
            InputStreamReader in = null;
            BufferedReader reader = null;
            try {
                //读取返回值
                input = connection.getInputStream();
                in = new InputStreamReader(input);
                reader = new BufferedReader(in);
                String line;
                // readLine strips line terminators and none are added back, so a body "a\nb" comes
                // back as "ab".
                while ((line = reader.readLine()) != null) {
                    buffer.append(line);
                }
                // Closing in both places releases the streams even when reading throws; input is
                // nulled so finally skips it on the normal path.
                reader.close();
                in.close();
                if (input != null) {
                    input.close();
                    input = null;
                }
            } finally {
                if (reader != null) {
                    reader.close();
                }
                if (in != null) {
                    in.close();
                }
                if (input != null) {
                    input.close();
                }
            }
        } else {
            throw new Exception("HTTP request is not success,Request code is " + connection.getResponseCode());
        }

        return buffer.toString();
    }


    public final URLConnection openConnection(URL url) throws IOException {
        // A proxy is used only when both host and port are non-null; otherwise a plain connection
        // is opened.
        if (proxyHost != null && proxyPort != null)
            return url.openConnection(new Proxy(Proxy.Type.HTTP, new InetSocketAddress(proxyHost, proxyPort)));
        else
            return url.openConnection();
    }
}
