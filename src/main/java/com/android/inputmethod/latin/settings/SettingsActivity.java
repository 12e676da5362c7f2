/*
 * Shows SettingsFragment as the whole content of the activity; the fragment builds its rows from
 * R.xml.prefs_app.
 */
package com.android.inputmethod.latin.settings;

import android.os.Bundle;
import android.preference.PreferenceFragment;

import androidx.appcompat.app.AppCompatActivity;

import com.android.inputmethod.latin.R;

/**
 * The settings screen: the keyboard preferences that Settings reads when the keyboard loads its
 * settings, in the default shared preferences, plus rows that open the language and theme screens.
 */
public class SettingsActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // After a recreation the fragment manager restores the fragment itself, so adding it again
        // would stack a second copy.
        if (savedInstanceState == null) {
            getFragmentManager().beginTransaction()
                    .replace(android.R.id.content, new SettingsFragment()).commit();
        }
    }

    public static class SettingsFragment extends PreferenceFragment {
        @Override
        public void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            // Each row's key comes from this resource; renaming a key there leaves the value saved
            // under the old key unread.
            addPreferencesFromResource(R.xml.prefs_app);
        }
    }
}
