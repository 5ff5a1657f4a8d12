/*
 * Runs BrivetorActivity under Robolectric with a stub pay request for a given payment method id
 * and checks how each case ends. A redirect method starts PaymentWebActivity. A completed payment
 * finishes with result 770. A network failure leads to either a retry or a close with 772, and an
 * unknown method is refused. find and press locate a showing alert by its message text and click
 * its buttons.
 */
package com.brivetor.android.sdk;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.app.AlertDialog;
import android.widget.TextView;

import com.brivetor.android.sdk.http.RequestExecutor;

import com.brivetor.android.sdk.model.PayResponse;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class BrivetorActivityTest extends Stub {

    /**
     * setup takes the activity through create, start and resume.
     */
    private static BrivetorActivity start(String pmId) {
        Intent intent = new Intent().putExtra(BrivetorActivity.REQUEST, Stub.payRequest(pmId));
        return Robolectric.buildActivity(BrivetorActivity.class, intent).setup().get();
    }

    @Test
    public void preselectedRedirectMethodOpensThePaymentPage() throws Exception {
        final BrivetorActivity activity = start("paypal");
        // Blocks until the activity has started another activity for a result.
        Stub.waitUntil(() -> shadowOf(activity).peekNextStartedActivityForResult() != null);
        Intent page = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(PaymentWebActivity.class.getName(), page.getComponent().getClassName());
        // The payment page gets the response under the "intent_key" extra.
        PayResponse response = (PayResponse) page.getSerializableExtra("intent_key");
        assertEquals("paypal", response.getPMId());
    }

    /**
     * Waits for the alert with this message, then presses its button.
     */
    static void press(String message, int button) throws Exception {
        // Idling the main looper runs the work that the click posted before the test checks the
        // result.
        find(message).getButton(button).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    static AlertDialog find(String message) throws Exception {
        // A one-slot array, because the lambda may only capture effectively final locals.
        AlertDialog[] alert = new AlertDialog[1];
        Stub.waitUntil(() -> {
            for (Dialog dialog : ShadowDialog.getShownDialogs()) {
                TextView text = dialog.findViewById(android.R.id.message);
                // Only a dialog still on screen counts; if several match, the last one wins.
                if (dialog.isShowing() && dialog instanceof AlertDialog && text != null && message.equals(text.getText().toString())) {
                    alert[0] = (AlertDialog) dialog;
                }
            }
            return alert[0] != null;
        });
        return alert[0];
    }

    @Test
    public void methodWithoutTodoEndsWithItsState() throws Exception {
        BrivetorActivity activity = start("prepaid_card");
        press("Payment completed", DialogInterface.BUTTON_POSITIVE);
        assertTrue(activity.isFinishing());
        assertEquals(770, shadowOf(activity).getResultCode());
        PayResponse response = (PayResponse) shadowOf(activity).getResultIntent().getSerializableExtra("data");
        assertEquals("completed", response.getStateStr());
    }

    @Test
    public void networkFailureBlocksUntilRetryOrClose() throws Exception {
        // The current server address is kept so the finally block can restore it.
        String server = System.getProperty(RequestExecutor.SERVER_PROPERTY);
        // Points requests at port 1 on the loopback address, so they fail to connect.
        System.setProperty(RequestExecutor.SERVER_PROPERTY, "http://127.0.0.1:1");
        try {
            BrivetorActivity retried = start("paypal");
            AlertDialog error = find(retried.localize("ERROR_NETWORK_NOCONNECTION"));
            // The real server is restored before Retry is pressed, so the retried request can
            // succeed and open the page.
            System.setProperty(RequestExecutor.SERVER_PROPERTY, server);
            error.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
            Stub.waitUntil(() -> shadowOf(retried).peekNextStartedActivityForResult() != null);

            // The second activity fails again, and closing its alert must finish with 772 and the
            // alert's message as the description.
            System.setProperty(RequestExecutor.SERVER_PROPERTY, "http://127.0.0.1:1");
            BrivetorActivity closed = start("paypal");
            press(closed.localize("ERROR_NETWORK_NOCONNECTION"), DialogInterface.BUTTON_NEGATIVE);
            assertTrue(closed.isFinishing());
            assertEquals(772, shadowOf(closed).getResultCode());
            assertEquals(closed.localize("ERROR_NETWORK_NOCONNECTION"), shadowOf(closed).getResultIntent().getStringExtra("description"));
        } finally {
            System.setProperty(RequestExecutor.SERVER_PROPERTY, server);
        }
    }

    @Test
    public void unknownMethodShowsTheRefusalAndRefetchesTheList() throws Exception {
        // An id the server does not know produces an "invalid payment_method" refusal; closing it
        // ends the activity with 772.
        BrivetorActivity activity = start("no_such_method");
        press("invalid payment_method", DialogInterface.BUTTON_NEGATIVE);
        assertEquals(772, shadowOf(activity).getResultCode());
        // the record sent when the activity ends lists the urls: the list was fetched again
        Stub.waitUntil(() -> Stub.get("sdk/log").contains("/payment/create|http://sandbox.brivetor.com/pm"));
    }
}
