/*
 * Adapts the KeyboardSwitcher's views to the Chinese suggestion container interface. Popup views
 * are added to and removed from the switcher's board container, and the main keyboard frame is
 * returned as the popup view. The suggestion strip and composing text views come from the
 * switcher's listener. Each call reads the switcher's fields at that moment, so nothing is cached
 * here.
 */
package com.zennobex.keyboardview.keyboard;

import android.view.View;
import android.view.ViewGroup;

import com.zennobex.keyboardview.keyboard.chinese.ChineseComposingTextView;
import com.zennobex.keyboardview.keyboard.chinese.ChineseSuggestStripView;
import com.zennobex.keyboardview.keyboard.chinese.ChineseSuggestContainer;

/**
 * Implementation of the {@link ChineseSuggestContainer}.
 */
class ChineseViewAdapter implements ChineseSuggestContainer {

  final KeyboardSwitcher switcher;
  ChineseViewAdapter(KeyboardSwitcher switcher) {
    this.switcher = switcher;
  }
  @Override
  public View getPopupView() {
    return switcher.mMainKeyboardFrame;
  }

  @Override
  public void removePopupView(final View view) {
    switcher.mBoardContainer.removeView(view);
  }

  @Override
  public void addPopupView(final View view, ViewGroup.LayoutParams layoutParams) {
    switcher.mBoardContainer.addView(view, layoutParams);
  }

  @Override
  public ChineseSuggestStripView getSuggestStripView() {
    return switcher.mKeyboardSwitcherListener.getChineseSuggestionView();
  }

  @Override
  public ChineseComposingTextView getChineseComposingTextView() {
    return switcher.mKeyboardSwitcherListener.getChineseComposingTextView();
  }
}
