/*
 * Provides a FrameLayout that holds the keyboard and gives any child added without its own layout
 * params a full-width, bottom-aligned slot. Its static helpers build the preference keys under
 * which the floating position is saved, with one x and y pair per orientation. isExtended is the
 * hook a subclass overrides to report a taller panel.
 */
package com.zennobex.keyboardview.floatingkeyboard;

import android.content.Context;
import android.content.res.Configuration;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.FrameLayout;

/**
 * The host's keyboard view that can float: the host puts it in its input view and hands it to
 * Agent.onCreateInputView as both the container and the keyboard view. The keyboard switcher
 * fills it, and FloatingKeyboardHelper wraps it in the floating frame. Docked it spans the input
 * view, so the keyboard it holds sits at its bottom.
 */
public class FloatingKeyboard extends FrameLayout {

    public FloatingKeyboard(Context context) {
        super(context);
    }

    public FloatingKeyboard(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * The saved position is kept apart for each orientation, as the screen size differs.
     */
    public static String getFloatingKeyboardXPrefKey(Context context) {
        // E.g. in landscape this gives "floating_keyboard_x_landscape"; the y key follows the same
        // pattern.
        return "floating_keyboard_x" + orientationSuffix(context);
    }

    public static String getFloatingKeyboardYPrefKey(Context context) {
        return "floating_keyboard_y" + orientationSuffix(context);
    }

    /**
     * Any orientation other than landscape, including an undefined one, uses the portrait keys.
     */
    private static String orientationSuffix(Context context) {
        return context.getResources().getConfiguration().orientation
                == Configuration.ORIENTATION_LANDSCAPE ? "_landscape" : "_portrait";
    }

    /**
     * Whether the host shows a taller panel in the keyboard; the floating frame then grows upward
     * to 0.7 of the screen height times the height scale. Hook for hosts that have such a panel:
     * the plain keyboard never is.
     */
    public boolean isExtended() {
        return false;
    }

    @Override
    protected LayoutParams generateDefaultLayoutParams() {
        // Used by addView calls that pass no LayoutParams, so a child added that way fills the
        // width, wraps its height and sits at the bottom.
        return new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, Gravity.BOTTOM);
    }
}
