/*
 * Runs each HttpRequest through RequestExecutor on a shared thread pool and reports back on the
 * main looper. onStart is posted before the work is queued. A single later main-thread task then
 * calls deliver, which gives onHeaders, then onSuccess or onFailure, and finally onFinish. get
 * adapts this flow to a ResponseCallback, with the body decoded to a string in the handler's
 * charset.
 */
package com.brivetor.android.sdk.network;

import android.os.Handler;
import android.os.Looper;

import com.brivetor.android.sdk.Brivetor;
import com.brivetor.android.sdk.http.BrivetorHttpResponseHandler;
import com.brivetor.android.sdk.http.RequestExecutor;
import com.brivetor.android.sdk.net.RequestParams;
import com.brivetor.android.sdk.util.HttpRequest;

import org.apache.http.Header;

import java.io.IOException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Sends requests off the main thread and hands their callbacks back on the main looper. The
 * server they reach can be set with RequestExecutor.SERVER_PROPERTY.
 */
public class PaymentHandler {

    /**
     * A cached pool creates threads as needed and reuses idle ones, so concurrent requests run in
     * parallel with no fixed cap.
     */
    private static final ExecutorService EXECUTOR = Executors.newCachedThreadPool();

    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    public void execute(String url, BrivetorHttpResponseHandler handler) {
        send(new HttpRequest("GET", url, null), handler);
    }

    public void post(String url, RequestParams params, BrivetorHttpResponseHandler handler) {
        // The params become a form-encoded body, which RequestExecutor sends with its form
        // Content-Type.
        send(new HttpRequest("POST", url, params.toString()), handler);
    }

    public void get(String url, final ResponseCallback callback) {
        execute(url, new BrivetorHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                callback.onResponse(statusCode, Brivetor.getResponseString(responseBody, getCharset()));
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                // The callback gets only the Throwable. For an HTTP error this is an IOException
                // whose message carries the status, such as "HTTP 404".
                callback.onFailure(error);
            }
        });
    }

    private void send(final HttpRequest request, final BrivetorHttpResponseHandler handler) {
        // Posted before the work is queued, and the main looper runs posts in order, so onStart
        // always comes before the result task.
        mainHandler.post(new Runnable() {
            public void run() {
                handler.onStart();
            }
        });
        EXECUTOR.execute(new Runnable() {
            public void run() {
                IOException failure = null;
                try {
                    new RequestExecutor().execute(request);
                } catch (IOException e) {
                    failure = e;
                }
                // Copied to a final local so that the inner Runnable can capture it.
                final IOException error = failure;
                mainHandler.post(new Runnable() {
                    public void run() {
                        deliver(request, error, handler);
                    }
                });
            }
        });
    }

    private static void deliver(HttpRequest request, IOException error, BrivetorHttpResponseHandler handler) {
        int statusCode = request.getStatusCode();
        if (error != null) {
            // A thrown IOException means there was no answer: status 0, null headers and body, and
            // no onHeaders call.
            handler.onFailure(0, null, null, error);
        } else {
            handler.onHeaders(request.getHeaders());
            // Only 2xx succeeds. A 404 or a 500 goes to onFailure with its headers and body kept.
            if (statusCode >= 200 && statusCode < 300) {
                handler.onSuccess(statusCode, request.getHeaders(), request.getResponseBody());
            } else {
                handler.onFailure(statusCode, request.getHeaders(), request.getResponseBody(),
                        new IOException("HTTP " + statusCode));
            }
        }
        // Runs after either outcome, so onFinish is the last callback of every request.
        handler.onFinish();
    }
}
