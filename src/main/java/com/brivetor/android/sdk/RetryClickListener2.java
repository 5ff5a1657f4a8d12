package com.brivetor.android.sdk;

import android.content.DialogInterface;

import com.brivetor.android.sdk.util.StringUtils;

class RetryClickListener2 implements android.content.DialogInterface.OnClickListener {
    final BrivetorActivity activity;

    RetryClickListener2(BrivetorActivity payssionactivity) {
        activity = payssionactivity;
    }

    /**
     * While the fill-form dialog is showing, the click only marks info as provided. Otherwise the
     * request is resent, with the second argument true only when a pmId is preselected.
     */
    public void onClick(DialogInterface dialoginterface, int i) {
        if (activity.fillFormFragment != null && activity.fillFormFragment.getDialog() != null && activity.fillFormFragment.getDialog().isShowing())
            activity.infoProvided = true;
        else if (!StringUtils.isEmpty(new String[]{
                activity.pmId
        }))
            activity.sendRequest(activity.buildSuccessView(), true);
        else
            activity.sendRequest(activity.buildSuccessView(), false);
    }
}
