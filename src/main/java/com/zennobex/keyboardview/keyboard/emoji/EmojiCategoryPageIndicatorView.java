package com.zennobex.keyboardview.keyboard.emoji;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import com.zennobex.common.utils.DensityUtil;

/**
 * View that draws the emoji category page indicator.
 */
public final class EmojiCategoryPageIndicatorView extends View {
    private final Paint selectedPaint = new Paint();
    private final Paint linePaint = new Paint();
    private int pageSize = 0;
    private int pageId = 0;

    /**
     * Construct a PageIndicatorView which shows a page indicator of the emoji keyboard.
     *
     * @param context The context of the view.
     * @param attrs   The attributes of the XML tag that is inflating the view.
     */
    public EmojiCategoryPageIndicatorView(final Context context, final AttributeSet attrs) {
        this(context, attrs, 0 /* defStyleAttributes */);
    }

    public EmojiCategoryPageIndicatorView(final Context context, final AttributeSet attrs, final int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * Sets the colors of the selected indicator and of the bottom line in the view.
     *
     * @param selectedColor Color for the currently selected page.
     * @param lineColor     Color for the bottom line.
     */
    public void setColors(final int selectedColor, final int lineColor) {
        selectedPaint.setColor(selectedColor);
        linePaint.setColor(lineColor);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // With zero or one page there is nothing to indicate, so nothing visible is drawn.
        if (pageSize <= 1) {
            canvas.drawColor(Color.TRANSPARENT);
            return;
        }
        final float height = getHeight();
        final float widthWithoutPadding = getWidth();

        // Each page gets an equal slice of the width. For example, 300 px and 5 pages gives 60 px
        // slices, so pageId 2 spans 120 to 180.
        final float pageWidth = widthWithoutPadding / pageSize;
        final float left = pageWidth * pageId;
        final float right = left + pageWidth;
        final float top = 0.0f;
        final float bottom = height;
        // The 0.3dp bottom line is drawn first, so the full-height selected slice covers it.
        canvas.drawRect(0, bottom - DensityUtil.dp2px(getContext(),0.3f), getWidth(), bottom, linePaint);
        canvas.drawRect(left, top, right, bottom, selectedPaint);
    }

    public void setCategoryPageId(final int id) {
        pageId = id;
        // setCategoryPageSize does not invalidate, so a size change shows on the next redraw, such
        // as the one triggered here.
        invalidate();
    }

    public void setCategoryPageSize(final int pageSize ) {
        this.pageSize = pageSize;
    }
}
