package com.brivetor.android.sdk;

/**
 * Settings of the host app for every payment.
 */
public class BrivetorConfig {

    private static String language;

    /**
     * The language of the SDK's texts; null follows the device.
     */
    public static String getLanguage() {
        return language;
    }

    public static void setLanguage(String language) {
        BrivetorConfig.language = language;
    }
}
