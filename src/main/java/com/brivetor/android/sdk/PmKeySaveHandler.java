package com.brivetor.android.sdk;

import com.brivetor.android.sdk.model.GetPmListResponse;
import com.brivetor.android.sdk.model.BrivetorResponse;
import com.brivetor.android.sdk.model.BrivetorResponseHandler;

/**
 * Silent counterpart of PaymentMethodListHandler. It caches the method list under "sp_pm_key" and
 * shows no progress, dialog or error.
 */
class PmKeySaveHandler implements BrivetorResponseHandler {
    final BrivetorActivity activity;

    PmKeySaveHandler(BrivetorActivity payssionactivity) {
        activity = payssionactivity;
    }

    public void onStart() {
    }

    public void onFinish() {
    }

    public void onSuccess(BrivetorResponse payssionresponse) {
        // Null or unsuccessful responses leave the stored list unchanged.
        if (null != payssionresponse && payssionresponse.isSuccess()) {
            GetPmListResponse getpmlistresponse = (GetPmListResponse) payssionresponse;
            activity.saveSetting("sp_pm_key", getpmlistresponse.getObject());
        }
    }

    public void onError(int i, String s, Throwable throwable) {
    }
}
