/*
 * Shows Chinese composing text in a child TextView found by id after inflation, and replaces the
 * parent's setComposingText with a plain setText on that child.
 */
package com.zennobex.function.suggestionStrip;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

import com.zennobex.keyboardview.keyboard.chinese.ChineseComposingTextView;
import com.os13.emoji.ikeyboard.R;

public class CustomizedChineseComposingTextView extends ChineseComposingTextView {

    private TextView mComposingTextView;

    public CustomizedChineseComposingTextView(final Context context) {
        super(context);
    }

    public CustomizedChineseComposingTextView(final Context context, final AttributeSet attrs) {
        super(context, attrs);
    }

    public CustomizedChineseComposingTextView(final Context context, final AttributeSet attrs,
                                     final int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // Children exist only once inflation has finished, so the lookup waits until now; calling
        // setComposingText earlier would hit a null field.
        mComposingTextView = findViewById(R.id.composing_tv);
    }

    @Override
    public void setComposingText(final String text) {
        mComposingTextView.setText(text);
    }
}
