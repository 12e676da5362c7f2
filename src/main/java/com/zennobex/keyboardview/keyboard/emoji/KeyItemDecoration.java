/*
 * Gives every emoji cell of a RecyclerView the same fixed offsets on all four sides.
 */
package com.zennobex.keyboardview.keyboard.emoji;

import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

/**
 * The same spacing on each side of every emoji cell of a page.
 */
class KeyItemDecoration extends RecyclerView.ItemDecoration {
    private final int left;
    private final int right;
    private final int top;
    private final int bottom;

    KeyItemDecoration(int left, int right, int top, int bottom) {
        this.left = left;
        this.right = right;
        this.top = top;
        this.bottom = bottom;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        // Applies to every child whatever its position, so two neighbours end up right plus left
        // apart, and the page edges get only one side's spacing.
        outRect.set(left, top, right, bottom);
    }
}
