/*
 * A KeyboardBaseView subclass that adds nothing of its own, giving the emoji palette's keyboard
 * view a type of its own.
 */
package com.zennobex.keyboardview.keyboard.emoji;

import android.content.Context;
import android.util.AttributeSet;

import com.zennobex.keyboardview.keyboard.KeyboardBaseView;

/**
 * A keyboard view of the emoji palette; the renderer draws its keys as emoji keys (view type 3).
 */
public class EmojiKeyboardView extends KeyboardBaseView {
    public EmojiKeyboardView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
