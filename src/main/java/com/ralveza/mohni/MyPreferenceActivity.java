/*
 * Keeps the summary of each list setting equal to its selected entry. onCreate loads the settings
 * screen and registers this activity for preference changes. It then calls the change handler once
 * per key so the summaries are filled before anything is edited.
 */
package com.ralveza.mohni;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.ListPreference;
import android.preference.PreferenceActivity;

import java.util.ArrayList;

public class MyPreferenceActivity extends PreferenceActivity
        implements SharedPreferences.OnSharedPreferenceChangeListener {


    private String[] mListPreferencesKeys = {"prefusaprefix", "prefusasuffix"};

    private ArrayList<ListPreference> mListPreferences;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        addPreferencesFromResource(R.xml.settings);

        mListPreferences = new ArrayList<ListPreference>();

        SharedPreferences sharedPrefs = getPreferenceManager().getSharedPreferences();

        sharedPrefs.registerOnSharedPreferenceChangeListener(this);
        for (String key : mListPreferencesKeys) {
            ListPreference listPref = (ListPreference) getPreferenceManager().findPreference(key);
            mListPreferences.add(listPref);

            // Calling the handler directly shows the current choice at start-up, since no change
            // event fires for values that were already saved.
            onSharedPreferenceChanged(sharedPrefs, key);
        }
    }

    public void onSharedPreferenceChanged(SharedPreferences sharedPrefs, String key) {
        for (ListPreference listPref : mListPreferences) {
            if (listPref.getKey().equals(key)) {
                // getEntry gives the display label of the selected value rather than the stored
                // value.
                listPref.setSummary(listPref.getEntry());
            }
        }
    }
}
