/*
 * Keeps the current keyboard and two integer offsets, set together by setKeyboard. detectHitKey
 * adds the offsets to a point and returns the first non-spacer key whose cell holds it. getTouchX
 * and getTouchY expose the same shift, so callers can map other points into keyboard coordinates
 * the same way.
 */
package com.zennobex.keyboardview.keyboard;

import javax.annotation.Nullable;

/**
 * Finds the key under a touch point of a keyboard view. The point is moved by the view's padding
 * and by the vertical correction (taken off y) before the keys are searched.
 */
public class KeyDetector {
    @Nullable
    private Keyboard mKeyboard;
    private int mCorrectionX;
    private int mCorrectionY;

    public KeyDetector() {
    }

    /**
     * correctionX and correctionY are taken off the view coordinates, e.g. the view's padding
     * less the vertical correction.
     */
    public void setKeyboard(@Nullable final Keyboard keyboard, final float correctionX,
                            final float correctionY) {
        mKeyboard = keyboard;
        // The float corrections are truncated toward zero, e.g. 2.7 becomes 2 and -2.7 becomes -2.
        mCorrectionX = (int) correctionX;
        mCorrectionY = (int) correctionY;
    }

    @Nullable
    public Keyboard getKeyboard() {
        return mKeyboard;
    }

    public int getTouchX(final int x) {
        return x + mCorrectionX;
    }

    public int getTouchY(final int y) {
        return y + mCorrectionY;
    }

    public boolean alwaysAllowsKeySelectionByDraggingFinger() {
        return false;
    }

    /**
     * The key whose cell holds the point, spacers left out, or null.
     */
    @Nullable
    public Key detectHitKey(final int x, final int y) {
        final Keyboard keyboard = mKeyboard;
        // With no keyboard set, every point misses.
        if (keyboard == null) {
            return null;
        }
        final int touchX = getTouchX(x);
        final int touchY = getTouchY(y);
        // Keys are tried in getSortedKeys order and the first match wins. Neighbouring cells in
        // isOnKey abut without overlap, so the order only matters where cells overlap.
        for (final Key key : keyboard.getSortedKeys()) {
            if (!key.isSpacer() && key.isOnKey(touchX, touchY)) {
                return key;
            }
        }
        return null;
    }
}
