/*
 * Declares the callbacks a palette page uses to report a press, a release (after a slide or not)
 * and a long press of an emoji key.
 */
package com.zennobex.keyboardview.keyboard.emoji;

import android.view.View;

import com.zennobex.keyboardview.keyboard.Key;

/**
 * Touches on an emoji key of a palette page, reported by EmojiKeyViewHolder to the palette.
 */
public interface EmojiKeyListener {
    void onKeyPressed(Key key);

    void onKeyReleased(Key key, boolean withSliding);

    void onKeyLongPressed(Key key, View view);
}
