package com.brivetor.android.sdk;

import android.widget.EditText;
import android.widget.RadioGroup;

/**
 * Puts the CNPJ mask on the field while CNPJ is checked, else the CPF mask, and clears the field.
 */
class RadioCheckListener implements RadioGroup.OnCheckedChangeListener {
    final MainActivity activity;
    final EditText field;

    RadioCheckListener(MainActivity activity, EditText field) {
        this.activity = activity;
        this.field = field;
    }

    public void onCheckedChanged(RadioGroup group, int checkedId) {
        field.removeTextChangedListener(activity.cpfWatcher);
        field.removeTextChangedListener(activity.cnpjWatcher);
        field.addTextChangedListener(checkedId == R.id.rdCNPJ ? activity.cnpjWatcher : activity.cpfWatcher);
        field.setText("");
    }
}
