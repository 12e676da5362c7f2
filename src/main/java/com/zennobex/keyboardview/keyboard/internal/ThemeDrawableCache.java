/*
 * Applies the current theme's icons and key text attributes to a keyboard, then asks the listener
 * to redraw it. load walks the keyboard's sorted keys and fills each still-empty icon slot of its
 * KeyboardIconsSet from a fresh ThemeDrawableResolver. It then passes every themed color, the two
 * text sizes and the typeface in mKeyVisualAttributes through the same resolver and stores the
 * results back. The redraw comes last, so it sees every new value.
 */
package com.zennobex.keyboardview.keyboard.internal;

import android.content.Context;
import android.graphics.drawable.Drawable;

import com.zennobex.keyboardview.keyboard.Key;
import com.zennobex.keyboardview.keyboard.Keyboard;
import com.zennobex.keyboardview.keyboard.ThemeDrawableResolver;

/**
 * Applies the current theme to a keyboard about to be shown: its key icons and the key text
 * colors, sizes and typeface that the theme overrides (an external theme's values win over the
 * styles'). Then the view redraws.
 */
public class ThemeDrawableCache {
    /**
     * Called once at the end of load, after every icon and attribute is in place.
     */
    public interface ThemeDrawableCacheListener {
        void invalidateAllKeys();
    }

    public ThemeDrawableCache() {
    }

    public void load(final Context context, final Keyboard keyboard,
                     final ThemeDrawableCacheListener listener) {
        final ThemeDrawableResolver resolver = new ThemeDrawableResolver();
        for (final Key key : keyboard.getSortedKeys()) {
            final int iconId = key.getIconId();
            // Only keys with a defined icon whose slot is still null are resolved. Icons already
            // set are kept, so a second load of the same keyboard resolves nothing for them.
            if (iconId != KeyboardIconsSet.ICON_UNDEFINED && keyboard.mIconsSet.getIconDrawable(iconId) == null) {
                // The resolver is asked by the icon's name with a null default argument, and
                // whatever it returns, null included, is stored in the slot.
                final Drawable icon = resolver.getIconDrawableOrDefault(
                        KeyboardIconsSet.getIconName(iconId), null);
                keyboard.mIconsSet.setIconDrawable(iconId, icon);
            }
        }
        final KeyDrawContext attrs = keyboard.mKeyVisualAttributes;
        // Each call hands the resolver a numeric index and the attribute's current value, and the
        // result overwrites the attribute. The indexes are used as they stand.
        attrs.mTextColor = resolver.getColor(6, attrs.mTextColor, 0);
        attrs.mTextInactivatedColor = resolver.getColor(7, attrs.mTextInactivatedColor, 0);
        attrs.mFunctionalTextColor = resolver.getColor(8, attrs.mFunctionalTextColor, 0);
        attrs.mHintLetterColor = resolver.getColor(9, attrs.mHintLetterColor, 0);
        attrs.mHintLabelColor = resolver.getColor(10, attrs.mHintLabelColor, 0);
        attrs.mShiftedLetterHintInactivatedColor =
                resolver.getColor(11, attrs.mShiftedLetterHintInactivatedColor, 0);
        attrs.mShiftedLetterHintActivatedColor =
                resolver.getColor(12, attrs.mShiftedLetterHintActivatedColor, 0);
        attrs.mPreviewTextColor = resolver.getColor(13, attrs.mPreviewTextColor, 0);
        attrs.mDeformableKeyTextColor = resolver.getColor(25, attrs.mDeformableKeyTextColor, 0);
        // Sizes are resolved against the keyboard's mTextSizeBase, with the current size passed
        // last.
        attrs.mLetterSize = resolver.getScaledSize(3, keyboard.mTextSizeBase, -1f, attrs.mLetterSize);
        attrs.mLabelSize = resolver.getScaledSize(4, keyboard.mTextSizeBase, -1f, attrs.mLabelSize);
        // The typeface is resolved from the current one, with null as the first argument.
        attrs.mTypeface = resolver.getTypeface(null, attrs.mTypeface);
        listener.invalidateAllKeys();
    }
}
