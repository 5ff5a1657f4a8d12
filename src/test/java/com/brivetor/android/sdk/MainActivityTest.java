/*
 * Checks MainActivity's document-number field and first-name validation. Typing digits one at a
 * time must produce the masked CPF or CNPJ form for the selected radio button. The layout must end
 * with that field followed by views added after inflation. The first name must show its error when
 * focus leaves it empty and clear the error once it has text.
 */
package com.brivetor.android.sdk;

import android.widget.*;

import com.brivetor.android.sdk.ui.widget.FormSelect;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.*;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    /**
     * Appends one character at a time, so any formatting applied on each change runs after every
     * digit, as it would while typing.
     */
    static String type(EditText field, String digits) {
        for (char c : digits.toCharArray()) {
            field.append(String.valueOf(c));
        }
        return field.getText().toString();
    }

    @Test
    public void masksCpfAndCnpjAndAddsViewsAfterTheLayout() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        EditText cpf = (EditText) main.findViewById(R.id.txtCPF);
        assertEquals("123.456.789-01", type(cpf, "12345678901"));
        ((RadioButton) main.findViewById(R.id.rdCNPJ)).setChecked(true);
        // Switching to CNPJ must reset the field, since the CNPJ digits go into the same view and
        // the expected text holds only them.
        assertEquals("12.345.678/0001-95", type(cpf, "12345678000195"));
        ((RadioButton) main.findViewById(R.id.rdCPF)).setChecked(true);
        assertEquals("123.456.789-01", type(cpf, "12345678901"));
        LinearLayout layout = (LinearLayout) main.findViewById(R.id.layout);
        int n = layout.getChildCount();
        // Counts from the end of the layout: the field is fourth from last, followed by the
        // select, the spinner and the button.
        assertSame(cpf, layout.getChildAt(n - 4));
        assertTrue(layout.getChildAt(n - 3) instanceof FormSelect);
        assertTrue(layout.getChildAt(n - 2) instanceof Spinner);
        assertTrue(layout.getChildAt(n - 1) instanceof Button);
    }

    @Test
    public void firstNameShowsItsRequiredMessageWhenItLosesFocusEmpty() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        EditText firstName = (EditText) main.findViewById(R.id.et_firstname);
        EditText cpf = (EditText) main.findViewById(R.id.txtCPF);
        firstName.requestFocus();
        cpf.requestFocus();
        assertEquals("Please enter your first name", String.valueOf(firstName.getError()));
        firstName.requestFocus();
        firstName.setText("Ana");
        cpf.requestFocus();
        assertNull(firstName.getError());
    }
}
