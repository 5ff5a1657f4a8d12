package com.brivetor.android.sdk;

import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.ProgressBar;

/**
 * Shows the page's load progress in the bar and its title in the toolbar.
 */
class PaymentWebChromeClient extends WebChromeClient {
    final PaymentWebActivity activity;
    final ProgressBar progressBar;

    PaymentWebChromeClient(PaymentWebActivity activity, ProgressBar progressBar) {
        this.activity = activity;
        this.progressBar = progressBar;
    }

    @Override
    public void onProgressChanged(WebView view, int newProgress) {
        progressBar.setProgress(newProgress);
    }

    @Override
    public void onReceivedTitle(WebView view, String title) {
        activity.setTitle(title);
    }
}
