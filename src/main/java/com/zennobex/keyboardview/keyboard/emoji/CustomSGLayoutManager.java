/*
 * Slows vertical scrolling while a fling settles by passing only a fraction of each requested
 * distance to GridLayoutManager. onScrollStateChanged stores the RecyclerView scroll state, and
 * scrollVerticallyBy reads it on every scroll step, so the scaling applies only in
 * SCROLL_STATE_SETTLING.
 */
package com.zennobex.keyboardview.keyboard.emoji;

import android.content.Context;
import android.util.AttributeSet;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

/**
 * GridLayoutManager that slows down vertical scrolling while the list is flinging.
 */
public class CustomSGLayoutManager extends GridLayoutManager {
    // Fraction of the requested distance that is scrolled during a fling
    private double scrollFactor = 0.3;
    private int scrollState;

    public CustomSGLayoutManager(Context context, int spanCount) {
        super(context, spanCount);
    }

    public CustomSGLayoutManager(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    @Override
    public void onScrollStateChanged(int state) {
        scrollState = state;
    }

    @Override
    public int scrollVerticallyBy(int dy, RecyclerView.Recycler recycler, RecyclerView.State state) {
        if (scrollState != RecyclerView.SCROLL_STATE_SETTLING) {
            return super.scrollVerticallyBy(dy, recycler, state);
        }

        // With dy 100, 0.3 × 100 is cast down to 30, so only 30 pixels are asked of the grid.
        int scrollRange = super.scrollVerticallyBy((int) (scrollFactor * dy), recycler, state);
        // If all of the scaled distance was scrolled, the whole dy is reported as consumed; if
        // not, as at a list edge, the smaller distance actually scrolled is returned.
        if (scrollRange == (int) (scrollFactor * dy)) {
            return dy;
        } else {
            return scrollRange;
        }
    }
}
