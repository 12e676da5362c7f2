/*
 * Receives a loaded Lottie composition and puts it on the given drawable, which then loops without
 * end and starts playing at once.
 */
package com.zennobex.keyboardview.keyboard;

import com.airbnb.lottie.LottieComposition;
import com.airbnb.lottie.LottieDrawable;
import com.airbnb.lottie.LottieListener;

class DrawableCompositionListener implements LottieListener<LottieComposition> {
  final ThemeDrawableResolver loader;
  final LottieDrawable drawable;
  DrawableCompositionListener(ThemeDrawableResolver loader, LottieDrawable drawable) {
    this.loader = loader;
    this.drawable = drawable;
  }
  @Override
  public void onResult(LottieComposition result) {
    drawable.setComposition(result);
    drawable.setRepeatCount(LottieDrawable.INFINITE);
    drawable.playAnimation();
  }
}
