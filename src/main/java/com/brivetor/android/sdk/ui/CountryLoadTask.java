/*
 * Loads the bundled country list off the main thread and also sorts countries by sort name as a
 * Comparator. doInBackground runs readCountries, which fills the caller's countryGroups map as it
 * reads. onPostExecute, on the main thread, stores the full list in the static
 * BrivetorBaseFragment.countries.
 */
package com.brivetor.android.sdk.ui;

import android.content.Context;
import android.os.AsyncTask;

import com.brivetor.android.sdk.model.Country;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Comparator;

/**
 * Reads countries.dat in the background, one country per line, and groups them by section key in
 * fragment.countryGroups. The list is published to BrivetorBaseFragment.countries in onPostExecute.
 */
public class CountryLoadTask extends AsyncTask implements Comparator {

    final BrivetorBaseFragment fragment;
    private Context context;

    public CountryLoadTask(BrivetorBaseFragment fragment, Context context) {
        this.fragment = fragment;
        this.context = context;
    }

    protected ArrayList readCountries(Void... params) {
        // read countries.dat
        ArrayList<Country> countries = new ArrayList<Country>(233);
        BufferedReader reader = null;
        try {
            reader = new BufferedReader(new InputStreamReader(context.getApplicationContext().getAssets().open("countries.dat"), "UTF-8"));
            String nextLine;
            int order = 0;
            // Order counts the lines read, so each Country keeps its position in the file: the
            // first line gets 0, the second 1.
            while ((nextLine = reader.readLine()) != null) {
                // Add country to list
                Country country = new Country(context, nextLine, order);
                countries.add(country);
                // Add country to the list keyed by its section header
                ArrayList<Country> countriesForGroup = (ArrayList<Country>) fragment.countryGroups.get(country.getGroupKey());
                if (countriesForGroup == null) {
                    countriesForGroup = new ArrayList<Country>();
                    fragment.countryGroups.put(country.getGroupKey(), countriesForGroup);
                }
                countriesForGroup.add(country);
                order++;
            }

        } catch (IOException e) {
            // On a read error the countries read so far are still returned and published, so a
            // failure part way through yields a partial list.
            e.printStackTrace();
        } finally {
            if (reader != null) {
                try {
                    reader.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return countries;

    }

    protected void setCountries(ArrayList countries) {
        BrivetorBaseFragment.countries = countries;
    }

    public int compareByName(Country first, Country second) {
        // Plain String.compareTo on sort names, which compares by character code and ignores
        // locale rules.
        return first.getSortName().compareTo(second.getSortName());
    }

    @Override
    protected void onPostExecute(Object result) {
        setCountries((ArrayList) result);
    }

    @Override
    protected Object doInBackground(Object... params) {
        return readCountries();
    }

    @Override
    public int compare(Object lhs, Object rhs) {
        return compareByName((Country) lhs, (Country) rhs);
    }

}
