/*
 * Composing-text bar for Chinese input that themes its background and text color at construction
 * and writes the composing string into a child TextView. The color is read in the constructor but
 * applied in onFinishInflate, because the child with id composing_tv is only found once inflation
 * has finished. setComposingText therefore depends on inflation having completed.
 */
package com.zennobex.keyboardview.keyboard.chinese.defaultviews;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.util.AttributeSet;
import android.widget.TextView;

import com.zennobex.keyboardview.R;
import com.zennobex.keyboardview.keyboard.ThemeDrawableResolver;
import com.zennobex.keyboardview.keyboard.chinese.ChineseComposingTextView;

public class ChineseDefaultComposingTextView extends ChineseComposingTextView {
	private int composingTextColor;
	private TextView composingTextView;

	public ChineseDefaultComposingTextView(Context context) {
		this(context, null);
	}

	public ChineseDefaultComposingTextView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public ChineseDefaultComposingTextView(Context context, AttributeSet attrs, int defStyle){
		super(context, attrs, defStyle);
		TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.SuggestionStripView, 0, R.style.SuggestionStripView_LXX_Light);

		ThemeDrawableResolver styler = new ThemeDrawableResolver();
		setBackground(styler.getSuggestionStripDrawable(23, a));
		// The styled color, 0 when the attribute is absent, goes to the resolver together with
		// black as its last argument.
		composingTextColor = styler.getColor(30, a.getColor(R.styleable.SuggestionStripView_chineseComposingTextViewTextColor, 0), Color.BLACK);
		// Both values are read by now, so the TypedArray can be recycled; it must not be used
		// after this.
		a.recycle();
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		composingTextView = findViewById(R.id.composing_tv);
		composingTextView.setTextColor(composingTextColor);
	}

	@Override
	public void setComposingText(String text) {
		composingTextView.setText(text);
	}

}
