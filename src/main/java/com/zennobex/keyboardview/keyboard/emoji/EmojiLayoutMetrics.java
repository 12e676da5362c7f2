/*
 * Splits the docked or floating keyboard height among the palette's category row, separators,
 * pager and function row, and sets those heights on the views' layout params. The category and
 * function rows take a fifth each. Each of the two separators is half a density unit, rounded and
 * at least one pixel. The pager gets the rest. Example at height 1000 and density 3: separators 2,
 * page indicator 6, category 200, function 200, pager 1000 − 400 − 4 = 596, row text base 149.
 */
package com.zennobex.keyboardview.keyboard.emoji;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.zennobex.inputmethod.latin.utils.ResourceUtils;
import com.zennobex.keyboardview.keyboard.KeyboardSwitcher;

/**
 * Heights of the palette's parts for the current keyboard (docked or floating): they take the
 * keyboard's height, and the palette, in the place of the strip and keyboard, adds the strip's
 * height (EmojiViewContainer.onMeasure). Top to bottom: the category tabs with their page
 * indicator, a separator, the pager, a separator, the function row.
 */
final class EmojiLayoutMetrics {
    /** The height of the emoji layout set's pages: the pager's. */
    final int keyboardHeight;
    final int pagerHeight;
    final int categoryHeight;
    final int functionHeight;
    final int separatorHeight;
    final int pageIndicatorHeight;

    EmojiLayoutMetrics(Context context) {
        final boolean floating = KeyboardSwitcher.getInstance().isFloatingKeyboard();
        final int height = ResourceUtils.getKeyboardHeight(context, floating);
        final float density = context.getResources().getDisplayMetrics().density;
        // Math.round rounds halves up, so density 1 gives 1 and density 0.75 gives 0, which the
        // max lifts to 1.
        separatorHeight = Math.max(1, Math.round(density / 2));
        pageIndicatorHeight = Math.max(1, Math.round(2 * density));
        categoryHeight = height / 5;
        functionHeight = height / 5;
        // Only the two separators are taken out here; the page indicator's height is not.
        pagerHeight = height - categoryHeight - functionHeight - 2 * separatorHeight;
        keyboardHeight = pagerHeight;
    }

    /**
     * The text size base of the palette's keys: the height of one of its four rows.
     */
    int getKeyboardParams() {
        return pagerHeight / 4;
    }

    private static void setHeight(View view, int height) {
        // The view must already have layout params; getLayoutParams returns null otherwise, and
        // the assignment below throws.
        final ViewGroup.LayoutParams lp = view.getLayoutParams();
        lp.height = height;
        // Setting the params back requests a new layout; changing lp.height alone would not.
        view.setLayoutParams(lp);
    }

    void applyPagerLayout(View pager) {
        setHeight(pager, pagerHeight);
    }

    void applyCategoryContainerLayout(View categoryContainer) {
        setHeight(categoryContainer, categoryHeight);
    }

    void applyPageIndicatorLayout(View pageIndicator) {
        setHeight(pageIndicator, pageIndicatorHeight);
    }

    void applyFunctionContainerLayout(View functionContainer) {
        setHeight(functionContainer, functionHeight);
    }

    void applySeparatorLayout(View separator) {
        setHeight(separator, separatorHeight);
    }
}
