/*
 * Robolectric tests of the form widgets' input checks: FormEdit fields each get a rule id and
 * message through setValidator, take text through the check helper, and report either "ok" or
 * their error string. FormSelect, FormDate and ValidatingEditTextPreference are each driven the
 * way a user would drive them, by item click, view click or dialog button, and the tests then read
 * back the value, error or dialog state.
 */
package com.brivetor.android.sdk.ui.widget;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.util.AttributeSet;

import com.brivetor.android.sdk.R;
import com.brivetor.android.sdk.model.KeyValue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

import java.util.ArrayList;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class FormValidationTest {

    /**
     * A real Activity taken through its setup lifecycle, which each widget below needs as its
     * context.
     */
    private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();

    /**
     * Sets the text, then gives "ok" or the widget's error string, so a single assertEquals covers
     * both outcomes: an empty string on the required field gives "required".
     */
    private static String check(FormEdit edit, String text) {
        edit.setText(text);
        return edit.isValid() ? "ok" : edit.getTestErrorString();
    }

    @Test
    public void fieldsAreCheckedByTheirRules() {
        FormEdit required = new FormEdit(activity);
        required.setValidator(1, "required");
        assertEquals("required", check(required, ""));
        // The failed isValid call also puts the message on the view's visible error, not only in
        // the test string.
        assertEquals("required", required.getError().toString());
        assertEquals("ok", check(required, "x"));

        FormEdit pattern = new FormEdit(activity);
        pattern.setValidator(1, "three digits", "\\d{3}");
        assertEquals("three digits", check(pattern, "12a"));
        assertEquals("ok", check(pattern, "123"));

        FormEdit email = new FormEdit(activity);
        email.setValidator(7, "email");
        assertEquals("email", check(email, "ana@"));
        assertEquals("ok", check(email, "ana@example.com"));

        FormEdit cpf = new FormEdit(activity);
        cpf.setMask("###.###.###-##");
        cpf.setValidator(4, "cpf");
        assertEquals("ok", check(cpf, "12345678901"));
        // The mask shapes the displayed text while getValue returns the raw digits, so
        // "12345678901" shows as "123.456.789-01" and its value stays "12345678901".
        assertEquals("123.456.789-01 12345678901", cpf.getText() + " " + cpf.getValue());
        // Ten digits fail this rule, while the eleven digits above pass.
        assertEquals("cpf", check(cpf, "1234567890"));

        FormSelect select = new FormSelect(activity);
        KeyValue bank = new KeyValue();
        bank.key = "bbva";
        bank.value = "BBVA";
        ArrayList<KeyValue> banks = new ArrayList<KeyValue>();
        banks.add(bank);
        select.setData(banks);
        select.setValidator("pick one");
        select.setText("BBVA");
        // Text that matches an item's label does not count as a selection.
        assertFalse(select.isValid());
        assertEquals("pick one", select.getTestErrorString());
        // Only the item click at position 0 selects the "bbva" entry and makes the select valid.
        select.onItemClick(null, null, 0, 0);
        assertTrue(select.isValid());
        assertEquals("bbva", select.getValue());
        select.setData(new ArrayList<KeyValue>());
        // Replacing the data with an empty list clears the selected value to null.
        assertNull(select.getValue());

        FormDate date = new FormDate(activity, Robolectric.buildAttributeSet().build());
        date.performClick();
        assertTrue(ShadowDialog.getLatestDialog() instanceof DatePickerDialog);
        // A click opens a date picker, and the field itself takes no focus, so it cannot be typed
        // into.
        assertFalse(date.isFocusable());
    }

    @Test
    public void preferenceDialogStaysOpenOnABadValue() {
        // The same rule id and message as the email field above, given here as XML attributes.
        AttributeSet attrs = Robolectric.buildAttributeSet()
                .addAttribute(R.attr.fieldType, "7")
                .addAttribute(R.attr.fieldErrorMessage, "bad email")
                .build();
        ValidatingEditTextPreference preference = new ValidatingEditTextPreference(activity, attrs);
        preference.setKey("email");
        // The PreferenceManager constructor is reached by reflection, and the preference is added
        // to a screen so that it has a manager when its dialog opens.
        PreferenceManager manager = ReflectionHelpers.callConstructor(PreferenceManager.class,
                ClassParameter.from(Activity.class, activity), ClassParameter.from(int.class, 0));
        manager.createPreferenceScreen(activity).addPreference(preference);

        preference.showDialog(null);
        AlertDialog dialog = (AlertDialog) preference.getDialog();
        preference.getEditText().setText("ana@");
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // A bad value keeps the dialog open and shows the message on the edit text.
        assertTrue(dialog.isShowing());
        assertEquals("bad email", preference.getEditText().getError().toString());

        preference.getEditText().setText("ana@example.com");
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // Runs work posted to the main looper, such as the dialog's dismissal, before isShowing is
        // checked.
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(dialog.isShowing());
        // The value is stored only once it passes the check.
        assertEquals("ana@example.com", preference.getText());
    }
}
