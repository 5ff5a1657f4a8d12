/*
 * Handles the submit button of the payment form. After the rapid-click guard, it clears the
 * continuing request's items and walks fragment.formViews in order. Each edit, select or date
 * field is validated and its value is written into the activity's pay request. Edit values are
 * also stored or blanked as preferences, depending on the two save checkboxes. The request is sent
 * only if every field passes, and then the last used country becomes the stored COUNTRY
 * preference.
 */
package com.brivetor.android.sdk.ui;

import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import com.brivetor.android.sdk.ui.widget.FormDate;
import com.brivetor.android.sdk.ui.widget.FormEdit;
import com.brivetor.android.sdk.ui.widget.FormSelect;
import com.brivetor.android.sdk.util.SdkUtils;
import com.brivetor.android.sdk.util.StringUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Copies each valid field value into the activity's pay request under its tag and sends the
 * request. The first invalid field stops everything.
 */
class SubmitClickListener implements View.OnClickListener {
    final FillFormPaymentFragment fragment;
    /**
     * Decides which request is sent when the form passes.
     */
    final boolean saveToProfile;

    SubmitClickListener(FillFormPaymentFragment fragment, boolean saveToProfile) {
        this.fragment = fragment;
        this.saveToProfile = saveToProfile;
    }

    @Override
    public void onClick(View v) {
        
        if (SdkUtils.isRapidClick()) {
            return;
        }

        boolean isFormSuccess = true;
        List keyValueItems = fragment.continueRequest.mKeyValueItems;
        if (keyValueItems.size() > 0) {
            // Emptied at the start of every submit, so entries from an earlier click do not carry
            // over into this one.
            keyValueItems.clear();
        }
        
        // The order of formViews decides which invalid field is reported. Views that are not form
        // fields are skipped.
        for (View view : (ArrayList<View>) fragment.formViews) {
            if (view instanceof FormEdit) {
                FormEdit edit = (FormEdit) view;
                ((InputMethodManager) fragment.getActivity().getSystemService(Context.INPUT_METHOD_SERVICE))
                        .hideSoftInputFromWindow(edit.getWindowToken(), 0);
                if (edit.isValid()) {
                    // Each field's tag must be a String, since it is cast to one and used as the
                    // request key.
                    BrivetorBaseFragment.activity.getPayRequest().set((String) edit.getTag(), edit.getValue());
                    
                    // Both checkboxes write the same key, and the saveNeeded block runs last, so
                    // its box wins when both exist. For example, with saveAdded checked and
                    // saveNeeded unchecked, the value is stored and then overwritten with "".
                    if (fragment.saveAddedBox != null) {
                        if (fragment.saveAddedBox.isChecked()) {
                            fragment.setPreference((String) edit.getTag(), edit.getValue());
                        } else {
                            fragment.setPreference((String) edit.getTag(), "");
                            
                        }
                    }
                    if (fragment.saveNeededBox != null) {
                        if (fragment.saveNeededBox.isChecked()) {
                            fragment.setPreference((String) edit.getTag(), edit.getValue());
                        } else {
                            fragment.setPreference((String) edit.getTag(), "");
                            
                        }
                    }
                    

                } else {
                    isFormSuccess = false;
                    BrivetorBaseFragment.activity.showAlert("info", edit.getTestErrorString(), null, null);
                    // Fields before the invalid one have already written their values into the pay
                    // request and preferences, and those writes are kept.
                    break;
                }
            } else if (view instanceof FormSelect) {
                FormSelect select = (FormSelect) view;
                if (select.isValid()) {
                    BrivetorBaseFragment.activity.getPayRequest().set((String) select.getTag(), select.getValue());
                    

                } else {
                    isFormSuccess = false;
                    BrivetorBaseFragment.activity.showAlert("info", select.getTestErrorString(), null, null);
                    break;

                }
            } else if (view instanceof FormDate) {
                FormDate date = (FormDate) view;
                if (date.isValid()) {
                    BrivetorBaseFragment.activity.getPayRequest().set((String) date.getTag(), date.getValue());
                    

                } else {
                    // An invalid date stops the submit like the other fields, but no alert is
                    // shown from here.
                    isFormSuccess = false;
                    break;

                }
            }
        }

        if (isFormSuccess) {
            // saveToProfile sends the continuing request; otherwise the activity's pay request is sent.
            if (saveToProfile) {
                BrivetorBaseFragment.activity.sendRequest(fragment.continueRequest, false);
            } else {
                BrivetorBaseFragment.activity.sendRequest(BrivetorBaseFragment.activity.getPayRequest(), false);
            }
            // The COUNTRY preference set here is the first choice in
            // SelectPaymentFragment.loadPayments, so the country just used is offered first next
            // time.
            if (!StringUtils.isEmpty(fragment.getPreference("USED_COUNTRY"))) {
                fragment.setPreference("COUNTRY", fragment.getPreference("USED_COUNTRY"));
            }
        }

    }
}
