package com.brivetor.android.sdk;

import android.support.v7.app.AppCompatActivity;
import android.widget.Toast;

import com.brivetor.android.sdk.constant.LocaleStrings;
import com.brivetor.android.sdk.util.SdkUtils;
import com.brivetor.android.sdk.util.StringUtils;

import java.util.Locale;

/**
 * Base of the SDK's activities: toasts, dp sizes and the SDK's texts.
 */
public class BrivetorBaseActivity extends AppCompatActivity {

    /**
     * Shows a toast for about durationMs milliseconds: a short one under two seconds, else a long one.
     */
    public void showToast(String message, int durationMs) {
        Toast.makeText(this, message, durationMs < 2000 ? Toast.LENGTH_SHORT : Toast.LENGTH_LONG).show();
    }

    public int dpToPx(int dp) {
        return SdkUtils.dpToPx(this, dp);
    }

    /**
     * The text for key in the payment's language, else the host's, else the device's.
     */
    public String localize(String key) {
        String language = SdkUtils.getLocaleOverride();
        if (StringUtils.isEmpty(language)) {
            language = BrivetorConfig.getLanguage();
        }
        if (StringUtils.isEmpty(language)) {
            language = Locale.getDefault().getLanguage();
        }
        return LocaleStrings.lookup(this, key, language);
    }
}
