/*
 * Reads facts about this install: a random per-install id kept in preferences, the installer
 * package, and the first install time.
 */
package com.zennobex.common.utils;

import android.content.Context;
import android.content.pm.PackageManager;

import java.util.UUID;

public class SystemUtils {
    private static final String PREF_GUID = "pref_guid";

    /** An id made on first use and kept for this install. */
    public static String getGuid(Context context) {
        String guid = PrefUtil.getString(context, PREF_GUID, null);
        if (guid == null) {
            // The random UUID lasts until the app's data is cleared; after that, a new one is made
            // on the next call.
            guid = UUID.randomUUID().toString();
            PrefUtil.putString(context, PREF_GUID, guid);
        }
        return guid;
    }

    /** The package that installed the app, "" when unknown. */
    public static String getChannel(Context context) {
        String installer = context.getPackageManager().getInstallerPackageName(context.getPackageName());
        return installer == null ? "" : installer;
    }

    public static long getFirstLaunchAppTime(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).firstInstallTime;
        } catch (PackageManager.NameNotFoundException e) {
            // Reached only if the app's own package cannot be found; 0 is then returned in place
            // of a time.
            return 0;
        }
    }
}
