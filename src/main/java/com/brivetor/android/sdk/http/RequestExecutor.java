/*
 * Performs one HTTP exchange on the calling thread and stores the status, headers and body back on
 * the HttpRequest. Before connecting, it may point the url at a server named in a system property.
 * PaymentHandler calls it from a worker thread, so execute blocks for as long as the connection
 * and reads take. IOExceptions from connecting, writing or reading reach the caller, while an HTTP
 * error status is recorded like any other answer.
 */
package com.brivetor.android.sdk.http;

import com.brivetor.android.sdk.util.HttpRequest;
import com.brivetor.android.sdk.util.StringUtils;

import org.apache.http.Header;
import org.apache.http.message.BasicHeader;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Runs an HttpRequest on the calling thread with HttpURLConnection.
 */
public class RequestExecutor {

    /**
     * The setting: when this system property holds a server such as "http://127.0.0.1:8089", every
     * request goes to it, keeping only its path from the url that the code names.
     */
    public static final String SERVER_PROPERTY = "brivetor.server";

    /**
     * Set separately for connecting and for each read, so a slowly trickling answer can take
     * longer than 15 seconds in total.
     */
    private static final int TIMEOUT_MS = 15000;

    public void execute(HttpRequest request) throws IOException {
        HttpURLConnection connection = (HttpURLConnection) new URL(resolve(request.getUrl())).openConnection();
        try {
            connection.setConnectTimeout(TIMEOUT_MS);
            connection.setReadTimeout(TIMEOUT_MS);
            connection.setRequestMethod(request.getMethod());
            // A null body sends no output at all. Any other body, even an empty one, is sent
            // form-encoded in UTF-8.
            if (request.getBody() != null) {
                connection.setDoOutput(true);
                connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
                OutputStream out = connection.getOutputStream();
                out.write(request.getBody().getBytes(BrivetorHttpResponseHandler.DEFAULT_CHARSET));
                out.close();
            }
            int statusCode = connection.getResponseCode();
            // getInputStream throws for status 400 and up, so those bodies come from
            // getErrorStream. That stream can be null when the server sent no body, and the stored
            // body is then null.
            InputStream in = statusCode < 400 ? connection.getInputStream() : connection.getErrorStream();
            request.setResponse(statusCode, readHeaders(connection), in == null ? null : readAll(in));
        } finally {
            // Runs whether the exchange succeeded or threw.
            connection.disconnect();
        }
    }

    public static String resolve(String url) {
        String server = System.getProperty(SERVER_PROPERTY);
        int hostStart = url.indexOf("://");
        if (StringUtils.isEmpty(server) || hostStart < 0) {
            return url;
        }
        int pathStart = url.indexOf('/', hostStart + 3);
        return server.replaceAll("/+$", "") + (pathStart < 0 ? "/" : url.substring(pathStart));
    }

    private static Header[] readHeaders(HttpURLConnection connection) {
        List<Header> headers = new ArrayList<Header>();
        for (Map.Entry<String, List<String>> field : connection.getHeaderFields().entrySet()) {
            // HttpURLConnection lists the status line under a null key; skipping it keeps only
            // real header fields.
            if (field.getKey() != null) {
                // A header the server repeats gives one BasicHeader for each value.
                for (String value : field.getValue()) {
                    headers.add(new BasicHeader(field.getKey(), value));
                }
            }
        }
        return headers.toArray(new Header[headers.size()]);
    }

    /**
     * Reads until the end of the stream in 4096-byte chunks, then closes the stream.
     */
    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        for (int n; (n = in.read(buffer)) != -1; ) {
            out.write(buffer, 0, n);
        }
        in.close();
        return out.toByteArray();
    }
}
