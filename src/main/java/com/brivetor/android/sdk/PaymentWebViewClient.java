package com.brivetor.android.sdk;

import android.graphics.Bitmap;
import android.os.SystemClock;
import android.util.Log;
import android.view.View;
import android.webkit.WebView;
import android.widget.ProgressBar;

import com.brivetor.android.sdk.ui.LoggingWebViewClient;

/**
 * Follows the payment page's loading: tells the activity which page is on screen, shows the progress
 * bar from start to finish and logs the load time. What LoggingWebViewClient records goes on as before.
 */
class PaymentWebViewClient extends LoggingWebViewClient {
    final PaymentWebActivity activity;
    final long[] pageStartLoadTime;
    final ProgressBar progressBar;

    PaymentWebViewClient(PaymentWebActivity activity, long[] pageStartLoadTime, ProgressBar progressBar) {
        this.activity = activity;
        this.pageStartLoadTime = pageStartLoadTime;
        this.progressBar = progressBar;
    }

    @Override
    public void onPageStarted(WebView view, String url, Bitmap favicon) {
        pageStartLoadTime[0] = SystemClock.elapsedRealtime();
        activity.pageUrl = url;
        progressBar.setVisibility(View.VISIBLE);
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        super.onPageFinished(view, url);
        progressBar.setVisibility(View.GONE);
        Log.d("brivetor", "page loaded in " + (SystemClock.elapsedRealtime() - pageStartLoadTime[0]) + " ms: " + url);
    }
}
