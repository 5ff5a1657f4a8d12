/*
 * Runs a single payment the way a host would and prints each stage instead of asserting. The
 * polling loop idles the main looper until BrivetorActivity has started the payment page for a
 * result, or until a dialog other than the progress one shows. Whichever appears first decides the
 * branch. The page's result is fed back through receiveResult so the host activity can finish with
 * it. shown and texts read the dialog list and the visible labels for the printout.
 */
package com.brivetor.android.sdk;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.app.AlertDialog;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import com.brivetor.android.sdk.model.PayRequest;
import com.brivetor.android.sdk.model.PayResponse;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import static org.robolectric.Shadows.shadowOf;

/**
 * The host app's part, for a run (see the README): it starts BrivetorActivity with a sandbox request
 * for the method in -Dpm against the server in -Dbrivetor.server, prints what the screen shows,
 * takes the way out that the screen offers (back on the payment page, else the dialog's first button)
 * and prints the result the host gets.
 */
@RunWith(RobolectricTestRunner.class)
public class HostApp {

    @Test
    public void pay() throws Exception {
        // The order id takes the current time, so repeated runs against the same server get
        // distinct orders. The method id comes from -Dpm and is null when that property is unset.
        PayRequest request = new PayRequest().setAPIKey(Stub.API_KEY).setSecretKey(Stub.SECRET_KEY).setLiveMode(false)
                .setAmount(19.9).setCurrency("USD").setOrderId("host-" + System.currentTimeMillis())
                .setDescription("Host app order").setPayerEmail("payer@example.com").setPMId(System.getProperty("pm"));
        BrivetorActivity activity = Robolectric.buildActivity(BrivetorActivity.class,
                new Intent().putExtra(BrivetorActivity.REQUEST, request)).setup().get();
        ShadowActivity host = shadowOf(activity);
        // Stops at the first of three things: a started activity, a shown dialog, or 200 rounds of
        // 50 ms, which is about ten seconds.
        for (int i = 0; i < 200 && host.peekNextStartedActivityForResult() == null && shown() == null; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        if (host.peekNextStartedActivityForResult() != null) {
            Intent page = host.getNextStartedActivityForResult().intent;
            PaymentWebActivity web = Robolectric.buildActivity(PaymentWebActivity.class, page).setup().get();
            View screen = web.getWindow().getDecorView();
            for (WebView view : Stub.views(screen, WebView.class)) {
                System.out.println("page: " + shadowOf(view).getLastLoadedUrl());
            }
            System.out.println("screen:" + texts(screen));
            // Presses back on the page so it sets its result, which is then delivered to the host
            // as if the page had returned.
            web.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
            host.receiveResult(page, shadowOf(web).getResultCode(), shadowOf(web).getResultIntent());
        } else if (shown() != null) {
            System.out.println("screen:" + texts(shown().getWindow().getDecorView()));
            // Only an AlertDialog gets its positive button pressed; any other dialog is printed
            // and left open.
            if (shown() instanceof AlertDialog) {
                ((AlertDialog) shown()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
            }
        }
        shadowOf(Looper.getMainLooper()).idle();
        // Falls back to an empty intent when the host set no result data, so the extra lookups
        // below return null instead of failing on a null intent.
        Intent result = host.getResultIntent() == null ? new Intent() : host.getResultIntent();
        PayResponse data = (PayResponse) result.getSerializableExtra("data");
        System.out.println("host gets: " + host.getResultCode() + " description=" + result.getStringExtra("description")
                + " query=" + result.getStringExtra("query")
                + (data == null ? "" : " transaction=" + data.getTransactionId() + " state=" + data.getStateStr()));
    }

    /** The dialog on top, if one other than the progress shows. */
    private static Dialog shown() {
        // Keeps the last matching dialog in the shown list, which is taken as the one on top.
        Dialog top = null;
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            if (dialog.isShowing() && !(dialog instanceof android.app.ProgressDialog)) {
                top = dialog;
            }
        }
        return top;
    }

    private static String texts(View root) {
        StringBuilder texts = new StringBuilder();
        for (TextView view : Stub.views(root, TextView.class)) {
            // Skips hidden and empty labels, so the printout lists only text the screen shows.
            if (view.isShown() && view.getText().length() > 0) {
                texts.append(" | ").append(view.getText());
            }
        }
        return texts.toString();
    }
}
