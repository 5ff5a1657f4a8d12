/*
 * Drives the fill-form step of a payment end to end. BrivetorActivity starts with a method whose
 * answer asks for a form, and the test waits for the form dialog. It fills the fields in stages
 * and taps the last button, checking that each validation message blocks the payment until the
 * form is complete. After completion it confirms the transaction state on the API, then checks
 * that a fresh activity prefills the name, email and checkbox from the previous run.
 */
package com.brivetor.android.sdk;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.DialogFragment;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;

import com.brivetor.android.sdk.ui.FillFormPaymentFragment;
import com.brivetor.android.sdk.ui.widget.FormDate;
import com.brivetor.android.sdk.ui.widget.FormEdit;
import com.brivetor.android.sdk.ui.widget.FormSelect;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class FillFormTest extends Stub {

    /** Starts the payment with the stub's fillform method and returns the form once it shows. */
    private static View form(BrivetorActivity activity) throws Exception {
        // Polls until the fragment exists and its dialog is showing. The lookup is repeated
        // afterwards because the lambda cannot hand the fragment out.
        Stub.waitUntil(() -> {
            DialogFragment fragment = (DialogFragment) activity.getSupportFragmentManager().findFragmentByTag(FillFormPaymentFragment.TAG);
            return fragment != null && fragment.getDialog() != null && fragment.getDialog().isShowing();
        });
        return ((DialogFragment) activity.getSupportFragmentManager().findFragmentByTag(FillFormPaymentFragment.TAG))
                .getDialog().getWindow().getDecorView();
    }

    /**
     * Advances the looper by a second first, so the form's pending timed work runs before the
     * click. The last button in layout order is the one pressed.
     */
    private static void pay(View form) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        List<Button> buttons = Stub.views(form, Button.class);
        buttons.get(buttons.size() - 1).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void formIsCheckedThenContinuesThePaymentAndRemembersTheDetails() throws Exception {
        Intent intent = new Intent().putExtra(BrivetorActivity.REQUEST, Stub.payRequest("oxxo_mx"));
        BrivetorActivity activity = Robolectric.buildActivity(BrivetorActivity.class, intent).setup().get();
        View form = form(activity);
        List<FormEdit> edits = Stub.views(form, FormEdit.class);
        // The date field is a FormEdit subtype, so it counts among the three edits as the third
        // one.
        assertEquals(3, edits.size());
        FormEdit name = edits.get(0), email = edits.get(1);
        FormSelect bank = Stub.views(form, FormSelect.class).get(0);
        FormDate birth = (FormDate) edits.get(2);
        assertEquals("payer_name payer_email bank birth_date",
                name.getTag() + " " + email.getTag() + " " + bank.getTag() + " " + birth.getTag());

        pay(form);
        BrivetorActivityTest.press("Please enter your name", DialogInterface.BUTTON_POSITIVE);
        // No progress dialog may be showing, so the empty name is caught before any request is
        // shown as in progress.
        assertFalse(activity.progress != null && activity.progress.isShowing());

        name.setText("Ana Lima");
        email.setText("ana@");
        pay(form);
        BrivetorActivityTest.press("Please enter a valid email", DialogInterface.BUTTON_POSITIVE);

        email.setText("ana@example.com");
        // Calls the select's item handler directly with position and id 1, instead of opening its
        // popup.
        bank.onItemClick(null, null, 1, 1);
        // Month is zero-based in date-set callbacks, so 2 means March.
        birth.onDateSet(null, 1990, 2, 7);
        Stub.views(form, CheckBox.class).get(0).setChecked(true);
        pay(form);
        BrivetorActivityTest.press("Payment completed", DialogInterface.BUTTON_POSITIVE);
        assertEquals(770, shadowOf(activity).getResultCode());
        String page = Stub.get("pay/" + activity.response.getTransactionId());
        assertTrue(page, page.contains("state=completed"));

        // A second activity built from the same intent must show the saved values, so the details
        // outlive the first activity.
        BrivetorActivity next = Robolectric.buildActivity(BrivetorActivity.class, intent).setup().get();
        List<FormEdit> remembered = Stub.views(form(next), FormEdit.class);
        assertEquals("Ana Lima ana@example.com", remembered.get(0).getText() + " " + remembered.get(1).getText());
        assertTrue(Stub.views(form(next), CheckBox.class).get(0).isChecked());
    }
}
