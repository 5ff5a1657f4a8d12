package com.brivetor.android.sdk.util;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.os.SystemClock;

import com.brivetor.android.sdk.model.BaseRequest;
import com.brivetor.android.sdk.model.PayRequest;
import com.brivetor.android.sdk.model.PopularPayment;
import com.brivetor.android.sdk.net.RequestParams;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Shared helpers of the payment screens, and what is recorded of the current payment (urls, errors,
 * user actions, used methods and close reason) for the log that is sent when the activity ends.
 */
public class SdkUtils {

    private static final int THEME_COLOR = 0xFF1565C0;
    private static final long CLICK_INTERVAL_MS = 500;

    private static long lastClickTime;
    private static PayRequest payRequest;
    private static final List<String> urls = new ArrayList<String>();
    private static final List<String> errors = new ArrayList<String>();
    private static final List<String> userActions = new ArrayList<String>();
    private static final List<String> usedPayments = new ArrayList<String>();
    private static String closeReason = "";

    /**
     * Starts the record of a new payment; its first click is never a rapid one.
     */
    public static void init(PayRequest request) {
        payRequest = request;
        lastClickTime = 0;
        urls.clear();
        errors.clear();
        userActions.clear();
        usedPayments.clear();
        closeReason = "";
    }

    /**
     * A copy of the payment's request, for a screen to fill in.
     */
    public static PayRequest createPayRequest() {
        return payRequest == null ? new PayRequest() : new PayRequest(payRequest);
    }

    /**
     * The language the payment's request asks for, if any.
     */
    public static String getLocaleOverride() {
        return payRequest == null ? null : payRequest.getLanguage();
    }

    public static int getThemeColor() {
        return THEME_COLOR;
    }

    public static int dpToPx(Context context, float dp) {
        return Math.round(dp * context.getResources().getDisplayMetrics().density);
    }

    /**
     * True for a click that comes within CLICK_INTERVAL_MS of the one before.
     */
    public static boolean isRapidClick() {
        long now = SystemClock.elapsedRealtime();
        boolean rapid = now >= lastClickTime && now - lastClickTime < CLICK_INTERVAL_MS;
        lastClickTime = now;
        return rapid;
    }

    /**
     * The device's country code, such as "BR".
     */
    public static String getCountryCode(Context context) {
        return context.getResources().getConfiguration().locale.getCountry();
    }

    /**
     * The methods in their order, each id only at its first place.
     */
    public static ArrayList sortPayments(ArrayList payments) {
        ArrayList sorted = new ArrayList();
        Set<String> seen = new HashSet<String>();
        for (Object payment : payments) {
            if (seen.add(((PopularPayment) payment).getPMId())) {
                sorted.add(payment);
            }
        }
        return sorted;
    }

    public static void copyToClipboard(String text, Context context) {
        ClipboardManager clipboard = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
        clipboard.setPrimaryClip(ClipData.newPlainText("url", text));
    }

    public static List<String> getUserActions() {
        return userActions;
    }

    public static List<String> getUsedPayments() {
        return usedPayments;
    }

    public static void recordUrl(String url) {
        urls.add(url);
    }

    public static void logPageFinished(String url) {
        urls.add(url);
    }

    public static void logError(String error) {
        errors.add(error);
    }

    public static void logErrorDescription(String description) {
        errors.add(description);
    }

    public static void logFailingUrl(String url) {
        errors.add(url);
    }

    public static void setCloseReason(String reason) {
        closeReason = reason;
    }

    /**
     * The record of the payment, as a request to the API's sdk/log.
     */
    public static HttpRequest createLogRequest(BaseRequest request) {
        RequestParams params = new RequestParams();
        params.put("urls", StringUtils.join("|", urls.toArray(new String[0])));
        params.put("errors", StringUtils.join("|", errors.toArray(new String[0])));
        params.put("actions", StringUtils.join("|", userActions.toArray(new String[0])));
        params.put("used_pm", StringUtils.join("|", usedPayments.toArray(new String[0])));
        params.put("close_reason", closeReason);
        return new HttpRequest("POST", request.getBaseUrl() + "sdk/log", params.toString());
    }
}
