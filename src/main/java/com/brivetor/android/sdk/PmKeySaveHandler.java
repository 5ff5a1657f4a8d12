/*
 * Silent variant of the list handler: it only stores a successful payment-method list under
 * "sp_pm_key", with no progress display, navigation or error display.
 */
package com.brivetor.android.sdk;

import com.brivetor.android.sdk.model.GetPmListResponse;
import com.brivetor.android.sdk.model.BrivetorResponse;
import com.brivetor.android.sdk.model.BrivetorResponseHandler;

class PmKeySaveHandler implements BrivetorResponseHandler {
    final BrivetorActivity activity;

    PmKeySaveHandler(BrivetorActivity activity) {
        this.activity = activity;
    }

    public void onStart() {
    }

    public void onFinish() {
    }

    public void onSuccess(BrivetorResponse response) {
        // A null or failed response, like any onError call, leaves the stored setting unchanged.
        if (null != response && response.isSuccess()) {
            GetPmListResponse listResponse = (GetPmListResponse) response;
            activity.saveSetting("sp_pm_key", listResponse.getObject());
        }
    }

    public void onError(int statusCode, String response, Throwable error) {
    }
}
