/*
 * Gives Chinese candidate code access to a popup slot, the suggestion strip and the composing-text
 * view.
 */
package com.zennobex.keyboardview.keyboard.chinese;

import android.view.View;
import android.view.ViewGroup;

public interface ChineseSuggestContainer {
	View getPopupView();
	void removePopupView(View view);
	void addPopupView(View view, ViewGroup.LayoutParams layoutParams);
	ChineseSuggestStripView getSuggestStripView();
	ChineseComposingTextView getChineseComposingTextView();
}
