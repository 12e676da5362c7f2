/*
 * Behaves exactly like ImageView. Both constructors pass their arguments straight on; the
 * AttributeSet one is the one layout inflation calls.
 */
package com.zennobex.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * The image view of a GIF tile (viewholder_gif_search).
 */
public class VtRatioImageView extends ImageView {
    public VtRatioImageView(Context context) {
        super(context);
    }

    public VtRatioImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
