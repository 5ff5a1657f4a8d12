/*
 * Builds a form screen: it inflates the edittext layout, hooks a focus listener to the first-name
 * field and a mask watcher to the document-number field, then appends a country selector, a city
 * spinner and a button to the layout in code. A radio group listener receives the activity and
 * that number field. The lifecycle overrides only log their names to trace the order in which the
 * system calls them.
 */
package com.brivetor.android.sdk;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextWatcher;
import android.util.Log;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Spinner;

import com.brivetor.android.sdk.ui.widget.FormEdit;
import com.brivetor.android.sdk.ui.widget.FormSelect;
import com.brivetor.android.sdk.ui.widget.MaskWatcher;
import com.brivetor.android.sdk.util.LayoutFactory;

import java.util.ArrayList;
import java.util.List;

public class MainActivity extends BrivetorBaseActivity
{
    /**
     * Package-private, so listeners in this package that are handed the activity can reach these
     * watchers and views; both watchers are built for the same EditText.
     */
    TextWatcher cpfWatcher, cnpjWatcher;
    RadioButton cnpjRadioButton;
    RadioGroup radioGroup;
    FormEdit firstNameEdit;
    private static final String[] countries = { "Belgium", "France", "Italy",
            "Germany", "Spain" };
    private List cities = new ArrayList();

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        Log.v(getClass().getSimpleName(), "onCreate");
        super.onCreate(savedInstanceState);
        setContentView(R.layout.edittext);
        firstNameEdit = (FormEdit) findViewById(R.id.et_firstname);
        // The listener gets this activity, not just the field, so it can reach the activity's
        // members.
        firstNameEdit.setOnFocusChangeListener(new FirstNameFocusListener(this));
        EditText cpfEditText = (EditText) findViewById(R.id.txtCPF);
        // Only the CPF watcher is attached here; the CNPJ watcher is created for the same field
        // but not attached in this method.
        cpfWatcher = MaskWatcher.create("###.###.###-##", cpfEditText);
        cpfEditText.addTextChangedListener(cpfWatcher);
        cnpjWatcher = MaskWatcher.create("##.###.###/####-##", cpfEditText);

        cnpjRadioButton = (RadioButton) findViewById(R.id.rdCNPJ);
        radioGroup = (RadioGroup) findViewById(R.id.radioGroup);
        radioGroup.setOnCheckedChangeListener(new RadioCheckListener(this, cpfEditText));

        ArrayAdapter<String> countriesAdapter = new ArrayAdapter(this,
                android.R.layout.simple_dropdown_item_1line, countries);
        // The country selector is created in code rather than in the layout, and its rows use the
        // one-line dropdown item.
        FormSelect formSpinner = new FormSelect(this);
        formSpinner.setAdapter(countriesAdapter);
        LinearLayout layout = ((LinearLayout) findViewById(R.id.layout));
        // One params object, fill parent in both directions, is reused for all three views added
        // below.
        LinearLayout.LayoutParams layoutparams = LayoutFactory.createLinearParams(
                LinearLayout.LayoutParams.FILL_PARENT,
                LinearLayout.LayoutParams.FILL_PARENT);
        layout.addView(formSpinner, layoutparams);
        // The list is an instance field, so each activity instance starts empty and holds these
        // five cities after onCreate.
        cities.add("BEIJING");
        cities.add("SHANGHAI");
        cities.add("SHENZHEN");
        cities.add("FUZHOU");
        cities.add("XIAMEN");

        ArrayAdapter<String> citiesAdapter = new ArrayAdapter(this,
                android.R.layout.simple_spinner_item, cities);
        // Unlike the country adapter, this one sets a separate dropdown row, so the closed spinner
        // and its open list use different layouts.
        citiesAdapter
                .setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        Spinner citySpinner = new Spinner(this);
        citySpinner.setAdapter(citiesAdapter);
        layout.addView(citySpinner, layoutparams);

        Button button = new Button(this);
        button.setText("BUTTON");
        layout.addView(button, layoutparams);
    }

    @Override
    protected void onActivityResult(int requestCode,
                                    int resultCode, Intent data)
    {
        Log.v(getClass().getSimpleName(), "onActivityResult");
        super.onActivityResult(requestCode, resultCode, data);
        // The two codes are joined with no separator, so result -1 for request 5 logs "-15"; the
        // null argument is the throwable.
        Log.v("onActivityResult", resultCode + "" + requestCode, null);
    }

    /**
     * This and the later overrides call super first and then log, whereas onCreate logs before
     * calling super.
     */
    @Override
    protected void onStart()
    {
        super.onStart();
        Log.v(getClass().getSimpleName(), "onStart");
    }

    @Override
    protected void onRestart()
    {
        super.onRestart();
        Log.v(getClass().getSimpleName(), "onRestart");
    }

    @Override
    protected void onResume()
    {
        super.onResume();
        Log.v(getClass().getSimpleName(), "onResume");
    }

    @Override
    protected void onPause()
    {
        super.onPause();
        Log.v(getClass().getSimpleName(), "onPause");
    }

    @Override
    protected void onStop()
    {
        super.onStop();
        Log.v(getClass().getSimpleName(), "onStop");
    }

    @Override
    protected void onDestroy()
    {
        super.onDestroy();
        Log.v(getClass().getSimpleName(), "onDestroy");
    }
}
