package com.example.mymy.until;

import android.content.Context;
import android.preference.PreferenceManager;

/**
 * Feed addresses read through MyAction; ActivityAds uses LINK_ACTIVITY.
 */
public class MyLink {
    public static final String LINK_ACTIVITY = "https://files.example/s/ads_data.txt?dl=0";
    public static final String LINK_BN = "https://files.example/s/banner.txt?dl=0";
    public static final String LINK_BN_LAG = "https://files.example/s/banner_lag.txt?dl=0";

    /** Setting (default SharedPreferences) that holds the address of the ads feed. */
    public static final String PREF_LINK_ACTIVITY = "pref_ads_feed_url";

    /** The ads feed address: the setting PREF_LINK_ACTIVITY, else LINK_ACTIVITY. */
    public static String getLinkActivity(Context context) {
        return PreferenceManager.getDefaultSharedPreferences(context)
                .getString(PREF_LINK_ACTIVITY, LINK_ACTIVITY);
    }
}
