/*
 * A WebView client that keeps every link inside the same WebView and logs loads, errors and
 * finished pages under the "brivetor" tag at error level.
 */
package com.brivetor.android.sdk.ui;

import android.util.Log;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.brivetor.android.sdk.util.SdkUtils;

public class LoggingWebViewClient extends WebViewClient {

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        view.loadUrl(url);
        Log.e("brivetor", "loadurl:"+url);
        // Returning true tells the WebView that this method has handled the URL, since loadUrl
        // above already loads it in the same view.
        return true;
    }

    @Override
    public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
        Log.e("brivetor", "BrivetorWebViewClient::onReceivedError" + errorCode + description);
        // The description and failing URL are passed on to SdkUtils in addition to the log line.
        SdkUtils.logErrorDescription(description);
        SdkUtils.logFailingUrl(failingUrl);

    }

    @Override
    public void onPageFinished(WebView view, String url) {
        Log.e("brivetor", "BrivetorWebViewClient::onPageFinished()");
        SdkUtils.logPageFinished(url);
    }
}
