/*
 * Receives the loaded Lottie composition for a background built by ThemeDrawableLoader, sets it on
 * the drawable and loops it forever.
 */
package com.zennobex.keyboardview.keyboard;

import android.util.Log;

import com.airbnb.lottie.LottieComposition;
import com.airbnb.lottie.LottieDrawable;
import com.airbnb.lottie.LottieListener;

class ThemeLoaderAnimationListener implements LottieListener<LottieComposition> {
    final LottieDrawable drawable;
    final ThemeDrawableLoader owner;

    ThemeLoaderAnimationListener(ThemeDrawableLoader ownerRef, LottieDrawable drawableRef) {
        this.owner = ownerRef;
        this.drawable = drawableRef;
    }

    @Override
    public void onResult(LottieComposition result) {
        drawable.setComposition(result);
        drawable.setRepeatCount(LottieDrawable.INFINITE);
        // A failure to start playback is logged and swallowed, so the drawable keeps its
        // composition but stays still and the load callback does not crash.
        try {
            drawable.playAnimation();
        } catch (Exception e) {
            Log.e("Task", e.toString());
        }
    }
}
