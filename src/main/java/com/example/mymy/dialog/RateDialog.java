/*
 * Shows a rate prompt with a single positive button. Its click first stores PREF_RATED as true in
 * the default shared preferences, then opens the store page through RateUntil.ratePkg, and finally
 * calls the caller's RateResult. Dismissing the dialog stores nothing, so isRate stays false and
 * the caller may show the prompt again.
 */
package com.example.mymy.dialog;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import androidx.appcompat.app.AlertDialog;

import com.example.mymy.R;
import com.example.mymy.until.RateUntil;

/**
 * Asks the user to rate the app. Rating opens the app's store page, is remembered (isRate) and
 * reported through RateResult.onRateClick.
 */
public class RateDialog {
    /**
     * This key lives in the same default preferences file as the app's other keys, so its name
     * must not collide with theirs.
     */
    private static final String PREF_RATED = "pref_app_rated";

    private final Activity activity;
    private final RateResult rateResult;

    public RateDialog(Activity activity, RateResult rateResult) {
        this.activity = activity;
        this.rateResult = rateResult;
    }

    public boolean isRate() {
        return getPrefs().getBoolean(PREF_RATED, false);
    }

    public void show() {
        new AlertDialog.Builder(activity)
                .setTitle(R.string.rate_title)
                .setMessage(R.string.rate_message)
                .setPositiveButton(R.string.rate_button, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // apply updates the in-memory value at once, so isRate returns true even
                        // before the disk write ends.
                        getPrefs().edit().putBoolean(PREF_RATED, true).apply();
                        RateUntil.ratePkg(activity, activity.getPackageName());
                        rateResult.onRateClick();
                    }
                })
                .show();
    }

    private SharedPreferences getPrefs() {
        return PreferenceManager.getDefaultSharedPreferences(activity);
    }

    public interface RateResult {
        void onRateClick();
    }
}
