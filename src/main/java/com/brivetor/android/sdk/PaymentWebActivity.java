/*
 * Completes a payment from a PayResponse passed in the launching intent. It either loads the
 * response's redirect url in a WebView or, when a non-empty tips extra is present, shows
 * payment-method instructions with a button to share the payment link. Pages in the WebView can
 * call onReturn through the script bridge; that call ends the activity with the response and the
 * page's parameter only when the current page shares the redirect url's origin. The toolbar menu
 * copies or shares the link built from the transaction id, or opens a support dialog whose rows
 * start email or messenger listeners. Leaving through back or a web return finishes with RESULT_OK
 * and records a close reason in SdkUtils.
 */
package com.brivetor.android.sdk;

import android.annotation.SuppressLint;
import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.os.Parcelable;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.Toolbar;
import android.text.Html;
import android.text.util.Linkify;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.webkit.JavascriptInterface;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.ProgressBar;
import android.widget.ScrollView;
import android.widget.TextView;

import com.brivetor.android.sdk.model.PayResponse;
import com.brivetor.android.sdk.util.LayoutFactory;
import com.brivetor.android.sdk.util.PaymentFlowUtils;
import com.brivetor.android.sdk.util.SdkUtils;
import com.brivetor.android.sdk.util.StringUtils;

import java.util.ArrayList;
import java.util.List;

public class PaymentWebActivity extends BrivetorBaseActivity{

    /**
     * Built in onCreate from the transaction id and left null when the id is empty; the copy,
     * share and instruction actions all hand this value out.
     */
    private String paymentUrl;
    public static String titleExtraKey = "title";
    /**
     * Read from the intent extra in onCreate; both layouts and every result path read it.
     */
    PayResponse payResponse;
    boolean enabled = true;
    private Toolbar toolbar;
    /** The page on screen, set as each page starts loading. */
    volatile String pageUrl;

    /**
     * The tips extra only selects which layout is built; its text is never displayed.
     */
    @SuppressLint("JavascriptInterface")
    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Window features must be requested before any content is set, so this comes ahead of
        // super.onCreate and both layout builders.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        try {
            // The response is stored in the extra named intent_key; a failed read or cast shows
            // the exception text as a toast.
            payResponse = (PayResponse) getIntent().getSerializableExtra("intent_key");
        } catch (Exception e) {
            showToast(e.toString(), 1000);
        }
        // The pay page url is derived only when the transaction id is non-empty.
        String payId = payResponse.getTransactionId();
        if (!StringUtils.isEmpty(payId)) {
            paymentUrl = "https://www.paygate.example/pay/" + payResponse.getTransactionId();
        }
        if (!StringUtils.isEmpty(getIntent().getStringExtra("tips_key"))) {
            buildTipLayout();
        } else {
            buildWebLayout();
        }

    }

    /**
     * Builds the instruction screen: a toolbar above a scroll view that holds the payment method's
     * icon, a localized instruction naming the payer's email, and the send button. Sizes are given
     * in dp and converted to pixels.
     */
    private void buildTipLayout() {
        int horizontalMargin = dpToPx(20);
        int baseMargin = dpToPx(10);
        int bottomMargin = dpToPx(10);
        float textSize = 14;

        /* Build views */
        LinearLayout container = LayoutFactory.createSizedLinearLayout(this,
                LinearLayout.VERTICAL, LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
        container.setBackgroundColor(Color.parseColor("#f4f5f7"));

        container.addView(createToolbar());

        ScrollView scrollView = new ScrollView(this);
        LayoutParams scrollViewLayoutParams = LayoutFactory.createLinearParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        // With fill viewport set, the inner layout stretches to the full scroll view height even
        // when its content is shorter.
        scrollView.setFillViewport(true);
        container.addView(scrollView, scrollViewLayoutParams);

        LinearLayout linearLayout = LayoutFactory.createSizedLinearLayout(this,
                LinearLayout.VERTICAL, LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        linearLayout.setPadding(horizontalMargin, 0, horizontalMargin, 0);
        scrollView.addView(linearLayout);

        ImageView paymentIcon = new ImageView(this);
        LinearLayout.LayoutParams imageLayoutParams = LayoutFactory.createLinearParams(LayoutParams.WRAP_CONTENT,
                LayoutParams.WRAP_CONTENT, 0, dpToPx(30), 0, bottomMargin, Gravity.CENTER);
        paymentIcon.setScaleType(ImageView.ScaleType.FIT_XY);
        // The icon is decoded from the brivetor/pm asset folder, keyed by the payment method id.
        paymentIcon.setImageBitmap(PaymentFlowUtils.decodeAssetBitmap(this, payResponse.getPMId(), "brivetor/pm"));
        linearLayout.addView(paymentIcon, imageLayoutParams);

        TextView instructTextView = new TextView(this);

        LinearLayout.LayoutParams textLayoutParams = LayoutFactory.createLinearParams(LayoutParams.WRAP_CONTENT,
                LayoutParams.WRAP_CONTENT, 0, baseMargin, 0, bottomMargin, Gravity.LEFT);
        instructTextView.setTextColor(Color.BLACK);
        instructTextView.setTextSize(textSize);
        String textContent;
        setTitle(payResponse.getPMName());
        // compareToIgnoreCase returns 0 on a case-insensitive match, so an id of BOLETO_BR also
        // selects the boleto text; any other id gets the generic tip.
        if ("boleto_br".compareToIgnoreCase(payResponse.getPMId()) == 0)
            textContent = formatMessage("INSTRUCT_BOLETO", payResponse.getPayerEmail());
        else
            textContent = formatMessage("INSTRUCT_TIP", payResponse.getPayerEmail());
        instructTextView.setText(textContent);

        linearLayout.addView(instructTextView, textLayoutParams);
        addSendButton(linearLayout, payResponse);

        // createToolbar has already assigned the toolbar field, which setupToolbar depends on, so
        // the builder must call them in that order.
        setContentView(container);
        setupToolbar();
    }

    /**
     * Builds the web screen: the toolbar, then a 3dp horizontal progress bar, then the WebView
     * filling the remaining space. Both web clients receive the progress bar so they can update
     * it.
     */
    private void buildWebLayout() {
        LinearLayout container = LayoutFactory.createSizedLinearLayout(this,
                LinearLayout.VERTICAL, LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
        container.addView(createToolbar());

        ProgressBar progressBar = new ProgressBar(this, null, android.R.attr.progressBarStyleHorizontal);
        LinearLayout.LayoutParams params = LayoutFactory.createLinearParams(LayoutParams.MATCH_PARENT, dpToPx(3));
        container.addView(progressBar, params);

        /* Build views and layouts */
        WebView webView = new WebView(this);
        container.addView(webView, LayoutFactory.createLinearParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));

        setContentView(container);
        setupToolbar();

        /* Bind views and layouts with configuration */
        webView.addJavascriptInterface(this, "BrivetorSDK");
        // Page scripts can only call the BrivetorSDK bridge added above once JavaScript is
        // enabled.
        WebSettings webSettings = webView.getSettings();
        webSettings.setJavaScriptEnabled(true);
        webSettings.setSupportZoom(true);
        webSettings.setBuiltInZoomControls(true);
        webSettings.setDomStorageEnabled(true);
        webSettings.setLoadsImagesAutomatically(true);
        webView.setScrollBarStyle(WebView.SCROLLBARS_OUTSIDE_OVERLAY);
        webView.setScrollbarFadingEnabled(true);

        // Appends an SDK marker to the default user agent rather than replacing it.
        webSettings.setUserAgentString(webSettings.getUserAgentString() + "; BrivetorSDK/1.0.0");
        // The title starts as the localized loading text.
        setTitle(localize("LOADING"));
        // Mutable holder shared with the web view client.
        final long[] pageStartLoadTime = {0L};

        // The one-element array lets the web view client write a page start time into shared
        // storage; the value starts at 0.
        webView.setWebViewClient(new PaymentWebViewClient(this, pageStartLoadTime, progressBar));
        webView.setWebChromeClient(new PaymentWebChromeClient(this, progressBar));

        // Loads the response's redirect url, not paymentUrl.
        webView.loadUrl(payResponse.getRedirectUrl());
    }

    /**
     * Only a page of the payment server's own origin, the one of the redirect url, may return.
     */
    @JavascriptInterface
    public void onReturn(String param) {
        Log.v("onreturn", param);
        if (!origin(pageUrl).equals(origin(payResponse.getRedirectUrl())))
            return;
        // The result carries the response under data and the page's string under query.
        SdkUtils.setCloseReason("auto");
        Intent data = new Intent();
        data.putExtra("data", payResponse);
        data.putExtra("query", param);
        setResult(RESULT_OK, data);
        this.finish();
    }

    private static String origin(String url) {
        Uri uri = Uri.parse(String.valueOf(url));
        return uri.getScheme() + "://" + uri.getHost() + ":" + uri.getPort();
    }

    /**
     * Adds a button for sending the payment url.
     */
    private void addSendButton(ViewGroup parent, PayResponse response) {
        // Margins and padding are both 15dp horizontally and 10dp vertically; the click listener
        // receives the activity.
        int verticalPadding = dpToPx(10);
        int horizontalPadding = dpToPx(15);
        Button sendButton = new Button(this);
        LinearLayout.LayoutParams layoutParams = LayoutFactory.createLinearParams(LayoutParams.WRAP_CONTENT,
                LayoutParams.WRAP_CONTENT, horizontalPadding, verticalPadding, horizontalPadding, verticalPadding, Gravity.CENTER);
        sendButton.setText(localize("MENU_SEND_PAYMENT_URL"));
        sendButton.setPadding(horizontalPadding, verticalPadding, horizontalPadding, verticalPadding);
        sendButton.setTextColor(getResources().getColor(android.R.color.white));
        sendButton.setBackgroundColor(SdkUtils.getThemeColor());
        sendButton.setOnClickListener(new SendUrlClickListener(this));
        parent.addView(sendButton, layoutParams);
    }

    /**
     * Opens a chooser of the apps that can send text, PayPal apps excluded, to share the payment url
     */
    public void sharePaymentUrl() {
        // The message body embeds paymentUrl, and the subject embeds the transaction id, each
        // through a localized template.
        String shareTextContent = formatMessage("PAY_LINK_EMAIL_CONTENT", paymentUrl);
        String addSubject = formatMessage("HELP_MESSAGE", payResponse.getTransactionId());
        List<Intent> targetedShareIntents = new ArrayList<Intent>();
        Intent share = new Intent();
        share.setAction(Intent.ACTION_SEND);
        share.setType("text/plain");
        // Resolves every activity that accepts a plain-text send, then builds one explicit intent
        // per activity, skipping packages whose name contains the excluded prefix.
        List<ResolveInfo> resInfo = getPackageManager().queryIntentActivities(share, 0);
        // If no activity resolves, the method returns without opening anything or showing a toast.
        if (!resInfo.isEmpty()) {
            System.out.println("Have package");
            for (ResolveInfo resolveInfo : resInfo) {
                String packageName = resolveInfo.activityInfo.packageName;
                Log.i("Package Name", packageName);
                if (packageName.contains("com.paypal.android"))
                    continue;

                Intent targetedShare = new Intent();
                targetedShare.setComponent(new ComponentName(packageName, resolveInfo.activityInfo.name));
                targetedShare.setAction(Intent.ACTION_SEND);
                targetedShare.setType("text/plain");
                targetedShare.putExtra(Intent.EXTRA_TEXT, shareTextContent);
                targetedShare.putExtra(Intent.EXTRA_SUBJECT, addSubject);
                targetedShare.setPackage(packageName);
                targetedShareIntents.add(targetedShare);
            }
            if (!targetedShareIntents.isEmpty()) {
                // The first intent becomes the chooser's main target and the rest go into
                // EXTRA_INITIAL_INTENTS. Removing the first from the list keeps it from appearing
                // twice; three matching apps give one main intent plus two extras.
                Intent chooserIntent = Intent.createChooser(targetedShareIntents.remove(0), localize("SEND_PAYMENT_URL"));
                chooserIntent.putExtra(Intent.EXTRA_INITIAL_INTENTS, targetedShareIntents.toArray(new Parcelable[]{}));
                startActivity(chooserIntent);
            } else {
                showToast("No email app was found", 1500);
            }
        }
    }

    /**
     * Fills the localized template's placeholder with content. When the template is empty, the
     * message id itself is returned, so an untranslated HELP_MESSAGE shows as HELP_MESSAGE.
     */
    private String formatMessage(String messageId, String content) {
        String messageTemplate = localize(messageId);
        if (!StringUtils.isEmpty(messageTemplate)) {
            return String.format(messageTemplate, content);
        }
        return messageId;
    }

    /**
     * Stores the new toolbar in the field for setupToolbar and returns it for the caller to add to
     * a layout.
     */
    private View createToolbar() {
        toolbar = new Toolbar(this);
        toolbar.setLayoutParams(new Toolbar.LayoutParams(Toolbar.LayoutParams.MATCH_PARENT, Toolbar.LayoutParams.WRAP_CONTENT));
        toolbar.setBackgroundColor(SdkUtils.getThemeColor());
        return toolbar;
    }

    private void setupToolbar() {
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);

        // The navigation icon is tinted only after display-home-as-up has been enabled above.
        toolbar.getNavigationIcon().setColorFilter(Color.WHITE, PorterDuff.Mode.SRC_ATOP);
        toolbar.getOverflowIcon().setColorFilter(Color.WHITE, PorterDuff.Mode.SRC_ATOP);
        toolbar.setTitleTextColor(Color.WHITE);
        // The toolbar's back arrow is handled by BackClickListener, which is separate from the
        // hardware back key.
        toolbar.setNavigationOnClickListener(new BackClickListener(this));
    }

    /**
     * The item ids are Menu.FIRST, Menu.FIRST + 1 and Menu.FIRST + 4, which is 1, 2 and 5;
     * onOptionsItemSelected switches on these values, so both methods must stay in step.
     */
    public boolean onCreateOptionsMenu(Menu menu) {
        menu.add(1, Menu.FIRST + 1, Menu.NONE, localize("MENU_COPY_PAYMENT_URL"));
        menu.add(1, Menu.FIRST, Menu.NONE, localize("MENU_SEND_PAYMENT_URL"));
        menu.add(1, Menu.FIRST + 4, Menu.NONE, localize("MENU_CONTACT_SUPPORT"));
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem menuItem) {
        // Each handled branch acts first and then records a named user action in SdkUtils.
        switch (menuItem.getItemId()) {
            case Menu.FIRST + 1:
                SdkUtils.copyToClipboard(paymentUrl, this);
                showToast(localize("ALERT_COPY_PAYMENT"), 1000);
                SdkUtils.getUserActions().add("copy");
                break;
            case Menu.FIRST:
                sharePaymentUrl();
                SdkUtils.getUserActions().add("send");
                break;
            case Menu.FIRST + 4:
                AlertDialog d = new AlertDialog.Builder(this)
                        .setView(createContactView())
                        .create();
                // The contact dialog cannot be dismissed by touching outside it.
                d.setCanceledOnTouchOutside(false);
                d.show();
                SdkUtils.getUserActions().add("contact");
                break;
            default:
        }
        // Every item, handled or not, is also passed on to the superclass.
        return super.onOptionsItemSelected(menuItem);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back finishes with RESULT_OK and the response but no query extra, unlike onReturn. Every
        // key, including back, returns false without calling super.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            SdkUtils.setCloseReason("clicked_back");
            Intent data = new Intent();
            data.putExtra("data", payResponse);
            setResult(RESULT_OK, data);
            finish();
        }
        return false;
    }

    /**
     * Builds the dialog content: a heading, an email row, a divider and a messenger row inside a
     * scroll view. The click listeners sit on the row containers, not on the text views.
     */
    private View createContactView() {
        int verticalPadding = dpToPx(5);
        int horizontalPadding = dpToPx(10);
        int baseMargin = dpToPx(20);

        ScrollView scrollView = new ScrollView(this);
        LayoutParams scrollViewLayoutParams = LayoutFactory.createLinearParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        scrollView.setFillViewport(true);
        scrollView.setBackgroundColor(Color.parseColor("#f4f5f7"));

        LinearLayout container = LayoutFactory.createSizedLinearLayout(this,
                LinearLayout.VERTICAL, LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        container.setPadding(dpToPx(23), dpToPx(20), dpToPx(20), dpToPx(14));
        scrollView.addView(container);

        TextView mainMenu = new TextView(this);
        mainMenu.setText(localize("MENU_CONTACT_SUPPORT"));
        mainMenu.setTextSize(18);
        mainMenu.setTextColor(Color.BLACK);
        mainMenu.setTypeface(Typeface.create("sans-serif-light", Typeface.BOLD));
        container.addView(mainMenu);

        LinearLayout emailContainer = LayoutFactory.createSizedLinearLayout(this, LinearLayout.HORIZONTAL, LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        emailContainer.setPadding(0, horizontalPadding, horizontalPadding, horizontalPadding);

        TextView menuItem = new TextView(this);
        menuItem.setText(Html.fromHtml("Email: <font color = '" + SdkUtils.getThemeColor() + "'>support@paygate.example</font>"));
        menuItem.setTextSize(16);
        menuItem.setTextColor(Color.BLACK);
        menuItem.setTypeface(Typeface.create("sans-serif-light", Typeface.NORMAL));

        LinearLayout.LayoutParams params = LayoutFactory.createLinearParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        params.gravity = Gravity.START | Gravity.CENTER_VERTICAL;
        params.topMargin = verticalPadding;
        params.bottomMargin = verticalPadding;

        emailContainer.addView(menuItem, params);
        container.addView(emailContainer);
        container.addView(LayoutFactory.createDivider(this));

        LinearLayout iconContainer = LayoutFactory.createSizedLinearLayout(this, LinearLayout.HORIZONTAL, LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        iconContainer.setPadding(0, horizontalPadding, horizontalPadding, horizontalPadding);

        TextView iconMenuItem = new TextView(this);
        iconMenuItem.setText(Html.fromHtml("Facebook Messenger: <font color='" + SdkUtils.getThemeColor() + "'>paygate</font>"));
        iconMenuItem.setTextSize(16);
        // Web urls in the messenger text become tappable links.
        iconMenuItem.setAutoLinkMask(Linkify.WEB_URLS);
        iconMenuItem.setTextColor(Color.BLACK);
        iconMenuItem.setTypeface(Typeface.create("sans-serif-light", Typeface.NORMAL));

        LinearLayout.LayoutParams iconParams = LayoutFactory.createLinearParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        iconParams.gravity = Gravity.START | Gravity.CENTER_VERTICAL;
        iconParams.topMargin = verticalPadding;
        iconParams.bottomMargin = verticalPadding;

        iconContainer.addView(iconMenuItem, iconParams);
        container.addView(iconContainer);

        emailContainer.setOnClickListener(new EmailClickListener(this));
        iconContainer.setOnClickListener(new MessengerClickListener(this));
        return scrollView;
    }

    /**
     * Opens an email app to contact support about this transaction
     */
    public void sendSupportEmail() {
        // ACTION_SENDTO with a mailto uri targets email apps. The overridden startActivity throws
        // ActivityNotFoundException when no app resolves, and that is caught here to show a toast.
        // The contact_email action is recorded whether or not an app opened.
        final Intent intent = new Intent(Intent.ACTION_SENDTO);
        intent.setType("text/plain");
        intent.setData(Uri.parse("mailto:support@paygate.example"));
        intent.putExtra(Intent.EXTRA_SUBJECT, formatMessage("HELP_MESSAGE", payResponse.getTransactionId()));
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            startActivity(intent);
        } catch (ActivityNotFoundException e) {
            showToast("Please Install Email", 2000);
        }
        SdkUtils.getUserActions().add("contact_email");
    }

    /**
     * Only intents whose string form contains mailto are checked; these are resolved first and
     * throw ActivityNotFoundException when no activity matches. Every other intent, including the
     * share chooser, goes straight to the framework.
     */
    @Override
    public void startActivity(Intent intent) {

        boolean isAvailable = true;
        String intentString = intent.toString();
        if (intentString.indexOf("mailto") != -1) {
            PackageManager packageManager = getPackageManager();
            final List<ResolveInfo> list = packageManager.queryIntentActivities(intent, 0);
            // A null or empty resolve list counts as no app available.
            isAvailable = list != null && list.size() != 0;
            if (!isAvailable)
                throw new ActivityNotFoundException();
        }

        super.startActivity(intent);
    }
}
