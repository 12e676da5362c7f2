package com.example.mymy.stub;

import android.content.Context;
import android.view.Gravity;
import android.widget.TextView;

import com.example.mymy.R;
import com.google.android.gms.ads.AdSize;

/**
 * Stand-in for the ad network's banner view (AdView of play-services-ads), which loads its ad
 * from the network: a plain grey box labelled "Ad" and the banner size, so the host's layout runs.
 */
public class AdNetworkView extends TextView {
    private final AdSize adSize;

    public AdNetworkView(Context context, AdSize adSize) {
        super(context);
        this.adSize = adSize;
        setGravity(Gravity.CENTER);
        setBackgroundResource(R.color.app_ad);
        setTextColor(context.getResources().getColor(R.color.app_ad_text, null));
        setText(context.getString(R.string.ad_label) + " " + adSize.getWidth() + "x" + adSize.getHeight());
    }

    public AdSize getAdSize() {
        return adSize;
    }
}
