package com.brivetor.android.sdk.util;

import org.apache.http.Header;

/**
 * One HTTP exchange: what is sent, and once RequestExecutor has run it, what came back.
 */
public class HttpRequest {

    private final String method;
    private final String url;
    private final String body;
    private int statusCode;
    private Header[] headers = new Header[0];
    private byte[] responseBody;

    /**
     * body is sent form-encoded; null sends none.
     */
    public HttpRequest(String method, String url, String body) {
        this.method = method;
        this.url = url;
        this.body = body;
    }

    public void setResponse(int statusCode, Header[] headers, byte[] responseBody) {
        this.statusCode = statusCode;
        this.headers = headers;
        this.responseBody = responseBody;
    }

    public String getMethod() {
        return method;
    }

    public String getUrl() {
        return url;
    }

    public String getBody() {
        return body;
    }

    public int getStatusCode() {
        return statusCode;
    }

    public Header[] getHeaders() {
        return headers;
    }

    public byte[] getResponseBody() {
        return responseBody;
    }
}
