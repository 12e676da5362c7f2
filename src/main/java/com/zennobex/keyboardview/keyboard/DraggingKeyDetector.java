/*
 * Finds the key nearest a sliding finger by squared distance to each key's edge, accepting only
 * keys closer than a slop limit that doubles when the touch is above the keyboard.
 */
package com.zennobex.keyboardview.keyboard;

/**
 * Detect a key at touching point while finger is sliding over the keyboard.
 */
public final class DraggingKeyDetector extends KeyDetector {
    private final int squaredSlopAboveKeyboard;
    private final int squaredSlop;

    public DraggingKeyDetector(final float slopAboveKeyboard) {
        this.squaredSlop = (int)(slopAboveKeyboard * slopAboveKeyboard);
        // Doubling the squared value widens the linear reach by about 1.41 times; slop 10.5 gives
        // (int) 110.25 = 110 on the keyboard and 220 above it.
        this.squaredSlopAboveKeyboard = squaredSlop * 2;
    }

    @Override
    public boolean alwaysAllowsKeySelectionByDraggingFinger() {
        return true;
    }

    @Override
    public Key detectHitKey(int rawX, final int rawY) {
        final Keyboard keyboard = getKeyboard();
        if (keyboard == null) {
            return null;
        }
        final int x = getTouchX(rawX);
        final int y = getTouchY(rawY);
        // Tested on the raw y before any touch adjustment, so any negative raw y counts as above
        // the keyboard.
        boolean aboveKeyboard = rawY < 0;
        Key bestKey = null;
        int bestDist = aboveKeyboard ? squaredSlopAboveKeyboard : squaredSlop;
        for (final Key key : keyboard.getSortedKeys()) {
            final int dist = key.squaredDistanceToEdge(x, y);
            // Strict comparison: a key at exactly the slop distance is rejected, ties keep the
            // earlier key in sorted order, and null is returned when no key is in range.
            if (dist < bestDist) {
                bestKey = key;
                bestDist = dist;
            }
        }
        return bestKey;
    }
}
