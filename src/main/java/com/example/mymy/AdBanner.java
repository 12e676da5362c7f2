/*
 * Centres one ad view in a frame. Each addAds call discards the previous ad and adds a fresh
 * AdNetworkView with fixed pixel dimensions computed from the AdSize.
 */
package com.example.mymy;

import android.content.Context;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.FrameLayout;

import com.example.mymy.stub.AdNetworkView;
import com.google.android.gms.ads.AdSize;

/**
 * Holds one banner ad of the size given to addAds, centred.
 */
public class AdBanner extends FrameLayout {

    public AdBanner(Context context) {
        super(context);
    }

    public AdBanner(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public AdBanner(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void addAds(AdSize adSize) {
        // Clears the old ad first, so repeated calls never leave two banners.
        removeAllViews();
        AdNetworkView adView = new AdNetworkView(getContext(), adSize);
        // The size is in dp (AdSize's own pixel methods need Google Play services).
        DisplayMetrics metrics = getResources().getDisplayMetrics();
        // For example, a 320 by 50 dp size at density 2.0 gives a 640 by 100 pixel frame;
        // Math.round takes fractional densities to the nearest pixel.
        addView(adView, new LayoutParams(
                Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, adSize.getWidth(), metrics)),
                Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, adSize.getHeight(), metrics)),
                Gravity.CENTER));
    }
}
