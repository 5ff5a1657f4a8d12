/*
 * Holds the SDK's user-facing texts in one static map, filled once when the class loads.
 * BrivetorBaseActivity.localize reaches it through lookup after it has chosen a language.
 */
package com.brivetor.android.sdk.constant;

import android.content.Context;

import java.util.HashMap;
import java.util.Map;

/**
 * The SDK's texts. Only English is written; every language falls back to it.
 */
public class LocaleStrings {

    /**
     * Private and read only by lookup, so texts are found by key alone and their order does not
     * matter.
     */
    private static final Map<String, String> ENGLISH = new HashMap<String, String>();

    static {
        // Keys are the ids callers pass to localize, and values are shown as they are.
        ENGLISH.put("CONNECTING", "Connecting...");
        ENGLISH.put("LOADING", "Loading...");
        ENGLISH.put("ERROR_NETWORK_NOCONNECTION", "No connection to the payment server. Please check your network and try again.");
        ENGLISH.put("ERROR_PARAMS_MISSING", "Some payment details are missing.");
        ENGLISH.put("RETRY", "Retry");
        ENGLISH.put("CLOSE", "Close");
        ENGLISH.put("OK", "OK");
        // Templates with %s are filled by the caller with String.format. handleResult passes the
        // payment's state, so "completed" becomes "Payment completed".
        ENGLISH.put("PAYMENT_RESULT", "Payment %s");
        ENGLISH.put("TEXT_PAY", "Pay");
        ENGLISH.put("FILL_FORM", "Please fill in the following to continue:");
        ENGLISH.put("SAVE_INFO", "Remember my details");
        ENGLISH.put("SELECT_COUNTRY", "Select country");
        ENGLISH.put("SEARCH", "Search");
        ENGLISH.put("OTHER_PAYMENT_METHODS", "Other payment methods");
        ENGLISH.put("OTHER_PAYMENT_OPTION", "Payment options");
        ENGLISH.put("MENU_COPY_PAYMENT_URL", "Copy payment link");
        ENGLISH.put("MENU_SEND_PAYMENT_URL", "Send payment link");
        ENGLISH.put("MENU_CONTACT_SUPPORT", "Contact support");
        ENGLISH.put("ALERT_COPY_PAYMENT", "Payment link copied");
        ENGLISH.put("SEND_PAYMENT_URL", "Send the payment link with");
        ENGLISH.put("PAY_LINK_EMAIL_CONTENT", "Please complete your payment at %s");
        ENGLISH.put("HELP_MESSAGE", "Help with payment %s");
        ENGLISH.put("INSTRUCT_TIP", "Your payment is waiting. The instructions to complete it have been sent to %s.");
        ENGLISH.put("INSTRUCT_BOLETO", "Your boleto has been sent to %s. Print it or pay it in your online bank before its due date; the payment is confirmed within 1 to 3 business days.");
    }

    /**
     * The text for key in language, or null when there is none.
     */
    public static String lookup(Context context, String key, String language) {
        // The context and language are not read, so the answer depends on the key alone. An
        // unknown key gives null, and String.format(null, ...) throws a NullPointerException, so
        // every key a caller formats must be put above.
        return ENGLISH.get(key);
    }
}
