package com.example.mymy.until;

/**
 * Feed addresses read through MyAction; ActivityAds uses LINK_ACTIVITY.
 */
public class MyLink {
    public static final String LINK_ACTIVITY = "https://files.example/s/ads_data.txt?dl=0";
    public static final String LINK_BN = "https://files.example/s/banner.txt?dl=0";
    public static final String LINK_BN_LAG = "https://files.example/s/banner_lag.txt?dl=0";
}
