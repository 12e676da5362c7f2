/*
 * An immutable input event, built only through its two factories. A key press carries a code point
 * or a key code, with the touch position and the repeat flag. A text event carries text, with no
 * code point and no position. The fields are final and public, so readers use them directly.
 */
package com.zennobex.inputmethod.event;

import javax.annotation.Nullable;

/**
 * One input event from the soft keyboard: a code point, a functional key code, or a text.
 */
public class Event {
    public static final int NOT_A_CODE_POINT = -1;
    public static final int NOT_A_KEY_CODE = 0;

    /** The typed code point, NOT_A_CODE_POINT for a functional key or a text. */
    public final int mCodePoint;
    /** The functional key code (negative), NOT_A_KEY_CODE for a code point. */
    public final int mKeyCode;
    /**
     * Touch coordinates of the press; both are -1 for a text event, which has no position.
     */
    public final int mX;
    public final int mY;
    public final boolean mIsKeyRepeat;
    /**
     * Null for key presses; only createSoftwareTextEvent sets it.
     */
    @Nullable
    public final CharSequence mText;

    private Event(final int codePoint, final int keyCode, final int x, final int y,
                  final boolean isKeyRepeat, @Nullable final CharSequence text) {
        mCodePoint = codePoint;
        mKeyCode = keyCode;
        mX = x;
        mY = y;
        mIsKeyRepeat = isKeyRepeat;
        mText = text;
    }

    public static Event createSoftwareKeypressEvent(final int codePoint, final int keyCode,
                                                    final int x, final int y,
                                                    final boolean isKeyRepeat) {
        return new Event(codePoint, keyCode, x, y, isKeyRepeat, null);
    }

    public static Event createSoftwareTextEvent(final CharSequence text, final int keyCode) {
        // A text event never repeats and has no position, so its coordinates are -1 and its code
        // point is NOT_A_CODE_POINT.
        return new Event(NOT_A_CODE_POINT, keyCode, -1, -1, false, text);
    }

    @Override
    public String toString() {
        // The text part is left out when there is none, as for every key press.
        return "Event{codePoint " + mCodePoint + ", keyCode " + mKeyCode
                + (mText == null ? "" : ", text " + mText) + "}";
    }
}
