/*
 * Shows the response's redirect URL in a full-screen WebView under the header, with a centered
 * progress spinner on top. The content view is set first, and the settings, clients and script
 * bridge are configured before loadUrl, so they apply from the first load. Scripts in the page can
 * call onReturn, which sets RESULT_OK on the activity and finishes it.
 */
package com.brivetor.android.sdk.ui;

import android.app.Activity;
import android.util.Log;
import android.view.ViewGroup.LayoutParams;
import android.webkit.JavascriptInterface;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import com.ui.layout.util.ViewUtils;
import com.brivetor.android.sdk.BrivetorBaseActivity;
import com.brivetor.android.sdk.model.PayResponse;

public class Redirect extends PaymentPage {

	/**
	 * Intent extra key; a non-empty value under it is used as the page title.
	 */
	private static String titleExtraKey = "title";
	
	@Override
	public final void render(BrivetorBaseActivity activity, PayResponse pr) {
		super.render(activity, pr);
		
		redirected = true;
		
		// setup the html container
		LinearLayout mainContainer = ViewUtils.createLinearLayout(activity,LinearLayout.VERTICAL, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		mainContainer.addView(createHeader());
		
		RelativeLayout htmlContainer = ViewUtils.createRelativeLayout(activity, LayoutParams.MATCH_PARENT);
		mainContainer.addView(htmlContainer);
		
		WebView webView = new WebView(activity);
		htmlContainer.addView(webView, ViewUtils.relativeParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		
		ProgressBar progressBar = new ProgressBar(activity, null, android.R.attr.progressBarStyle);
		RelativeLayout.LayoutParams progressBarParams = ViewUtils.relativeParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		progressBarParams.addRule(RelativeLayout.CENTER_IN_PARENT);
		htmlContainer.addView(progressBar, progressBarParams);
		
		activity.setContentView(mainContainer);
		
		// Makes the @JavascriptInterface methods of this object, here onReturn, callable from page
		// scripts under the given global name.
		webView.addJavascriptInterface(this, "BrivetorSDK");
		WebSettings settings = webView.getSettings();
		settings.setJavaScriptEnabled(true);
		settings.setSupportZoom(true);
		settings.setBuiltInZoomControls(true);
		settings.setDomStorageEnabled(true);
		webView.setScrollBarStyle(WebView.SCROLLBARS_OUTSIDE_OVERLAY);
		webView.setScrollbarFadingEnabled(true);
		webView.setWebViewClient(new PayWebViewClient());
		
		// Appends an SDK token to the WebView's default user agent string.
		String userAgent = settings.getUserAgentString() + "; BrivetorSDK/1.0.0";
		settings.setUserAgentString(userAgent);
		
		String title = activity.getIntent().getStringExtra(titleExtraKey);
		// When a title is supplied, the PayWebViewClient set above stays in place, and no progress
		// clients are installed to drive the spinner. Without a title, both clients are replaced
		// by the progress-tracking ones.
		if (title != null && title.length() > 0) {
			setTitle(title);
		} else {
			webView.setWebViewClient(new ProgressWebViewClient(progressBar));
			webView.setWebChromeClient(new ProgressChromeClient(this, progressBar));
		}
		
		String url = pr.getRedirectUrl();
		webView.loadUrl(url);
	}
	
	@JavascriptInterface
	public void onReturn(String str) { 
		Log.v("onreturn", str);
		this.activity.setResult(Activity.RESULT_OK);
		this.activity.finish();
	}
}
