/*
 * When the Lottie composition arrives, it is set on the held drawable, which then loops endlessly.
 */
package com.zennobex.keyboardview.keyboard;

import com.airbnb.lottie.LottieComposition;
import com.airbnb.lottie.LottieDrawable;
import com.airbnb.lottie.LottieListener;

class KeyboardAnimationListener implements LottieListener<LottieComposition> {
    final LottieDrawable drawable;
    final ThemeDrawableResolver owner;

    KeyboardAnimationListener(ThemeDrawableResolver ownerRef, LottieDrawable drawableRef) {
        this.owner = ownerRef;
        this.drawable = drawableRef;
    }

    /**
     * The composition must be set before playAnimation so that the drawable has frames to run.
     */
    @Override
    public void onResult(LottieComposition result) {
        drawable.setComposition(result);
        drawable.setRepeatCount(LottieDrawable.INFINITE);
        drawable.playAnimation();
    }
}
