/*
 * Sends payment API requests and turns raw response bytes into JSON values or text. Each call
 * creates its own PaymentHandler. pay goes to a fixed gateway path through doRequest and wraps the
 * caller's handler in a DelegatingResponseHandler. queryPM, query and getDetail go through
 * handleRequest, which posts the request's own url and parameters. No state is shared between
 * calls except the public MERCHANT field, which none of these methods reads.
 */
package com.brivetor.android.sdk;

import android.util.Log;

import com.brivetor.android.sdk.model.BaseRequest;
import com.brivetor.android.sdk.model.GetDetailRequest;
import com.brivetor.android.sdk.model.PayRequest;
import com.brivetor.android.sdk.model.BrivetorResponseHandler;
import com.brivetor.android.sdk.model.QueryPMRequest;
import com.brivetor.android.sdk.network.PaymentHandler;
import com.brivetor.android.sdk.network.ResponseCallback;
import com.brivetor.android.sdk.util.SdkUtils;

import java.io.UnsupportedEncodingException;

import org.json.JSONException;
import org.json.JSONTokener;

/**
 * Static helpers for requests to the payment API.
 */
public class Brivetor {

    public static String MERCHANT = null;
    private static final String LOG_TAG = "Brivetor";

    private static final String ACTION_PAY = "create";

    /**
     * Decodes the bytes with the named charset and logs the text. It returns null when the bytes
     * are null, and also when the charset name is not supported, in which case the failure is
     * logged.
     */
    public static String getResponseString(byte[] stringBytes, String encoding) {
        try {
            String response = stringBytes == null ? null : new String(
                    stringBytes, encoding);
            Log.e(LOG_TAG, "response=" + response);
            return response;
        } catch (UnsupportedEncodingException e) {
            Log.e(LOG_TAG, "Encoding response into string failed", e);
            return null;
        }
    }

    /**
     * Returns a JSONObject or JSONArray when the trimmed text starts with { or [, and otherwise
     * returns the decoded text itself; for example, the bytes of ok come back as the String ok.
     * Null bytes give null. A body that starts with a brace but is malformed throws JSONException
     * instead of falling back to text.
     */
    public static Object parseResponse(byte[] responseBody, String encoding) throws JSONException {
        if (null == responseBody)
            return null;
        Object returnedObj = null;
        String jsonString = getResponseString(responseBody, encoding);
        if (jsonString != null) {
            // Trimming first means leading whitespace or newlines before a brace still lead to
            // JSON parsing.
            jsonString = jsonString.trim();
            if (jsonString.startsWith("{") || jsonString.startsWith("[")) {
                returnedObj = new JSONTokener(jsonString).nextValue();
            }
        }
        // Reached for non-JSON text and for undecodable bytes; in the second case jsonString is
        // null too, so null is returned.
        if (returnedObj == null) {
            returnedObj = jsonString;
        }
        return returnedObj;
    }

    /**
     * Appends the action to the fixed gateway base, so ACTION_PAY posts to the base followed by
     * create; the request's own url is not used on this path.
     */
    private static void doRequest(final String action,
                                  final PayRequest payRequest, final BrivetorResponseHandler brivetorResponseHandler) {
        final String url = "https://www.paygate.example/" + action;
        PaymentHandler client = new PaymentHandler();
        client.execute(url, new PayRequestHandler(
                brivetorResponseHandler, payRequest));
    }

    /**
     * Sends a request to the request's own url with its parameters
     */
    public static void handleRequest(BaseRequest baseRequest,
                                     final BrivetorResponseHandler brivetorResponseHandler) {
        PaymentHandler client = new PaymentHandler();
        String url = baseRequest.getUrl();
        // The url is recorded through SdkUtils before the post, and the LoggingRequestHandler
        // receives the request along with the caller's handler.
        SdkUtils.recordUrl(url);
        Log.e(LOG_TAG, "url= " + url);
        Log.e(LOG_TAG, "Param= " + baseRequest.getParam());
        client.post(url, baseRequest.getParam(),
                new LoggingRequestHandler(
                        brivetorResponseHandler, baseRequest));
    }

    /**
     * A plain GET that passes the caller's callback straight to the client, with no wrapping
     * handler.
     */
    public static void get(String url,
                           final ResponseCallback responseCallback) {
        PaymentHandler client = new PaymentHandler();
        Log.e(LOG_TAG, "url" + url);
        client.get(url, responseCallback);
    }

    /**
     * The caller's handler is wrapped once here and again inside doRequest, where a
     * PayRequestHandler pairs it with the request.
     */
    public static void pay(PayRequest payRequest,
                           final BrivetorResponseHandler brivetorResponseHandler) {
        Brivetor.doRequest(ACTION_PAY, payRequest,
                new DelegatingResponseHandler(brivetorResponseHandler));
    }

    /**
     * queryPM, query and getDetail differ only in the request type, and each posts to the url and
     * parameters that the request supplies.
     */
    public static void queryPM(QueryPMRequest queryPMRequest,
                        final BrivetorResponseHandler brivetorResponseHandler) {
        Brivetor.handleRequest(queryPMRequest, brivetorResponseHandler);
    }

    public static void query(GetDetailRequest queryRequest,
                      final BrivetorResponseHandler brivetorResponseHandler) {
        Brivetor.handleRequest(queryRequest, brivetorResponseHandler);
    }

    public static void getDetail(GetDetailRequest getDetailRequest, final BrivetorResponseHandler brivetorResponseHandler) {

        Brivetor.handleRequest(getDetailRequest, brivetorResponseHandler);
    }

}
