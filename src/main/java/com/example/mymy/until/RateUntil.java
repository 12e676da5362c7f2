/*
 * Sends the user to an app's store listing.
 */
package com.example.mymy.until;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

public class RateUntil {
    /**
     * Opens the store page of pkg: the store app when one is installed, else the store's web page.
     */
    public static void ratePkg(Context context, String pkg) {
        try {
            context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + pkg)));
        } catch (ActivityNotFoundException e) {
            // Reached when no installed app handles the market scheme; the web address then opens
            // in a browser. If nothing handles that either, the second exception reaches the
            // caller.
            context.startActivity(new Intent(Intent.ACTION_VIEW,
                    Uri.parse("https://play.google.com/store/apps/details?id=" + pkg)));
        }
    }
}
