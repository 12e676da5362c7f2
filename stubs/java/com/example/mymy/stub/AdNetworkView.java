/*
 * Stand-in for the ad network's banner view (AdView of play-services-ads), which loads its ad
 * from the network: a plain grey box labelled "Ad" and the banner size, so the host's layout runs.
 */
package com.example.mymy.stub;

import android.content.Context;
import android.view.Gravity;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.example.mymy.R;
import com.google.android.gms.ads.AdSize;

public class AdNetworkView extends TextView {
    public AdNetworkView(Context context, AdSize adSize) {
        super(context);
        setGravity(Gravity.CENTER);
        setBackgroundResource(R.color.app_ad);
        setTextColor(ContextCompat.getColor(context, R.color.app_ad_text));
        setText(context.getString(R.string.ad_label) + " " + adSize.getWidth() + "x" + adSize.getHeight());
    }
}
