package com.brivetor.android.sdk;

import android.view.KeyEvent;
import android.view.View;

/**
 * The toolbar's back arrow ends the page as the back key does.
 */
class BackClickListener implements View.OnClickListener {
    final PaymentWebActivity activity;

    BackClickListener(PaymentWebActivity activity) {
        this.activity = activity;
    }

    public void onClick(View view) {
        activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
    }
}
