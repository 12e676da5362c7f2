/*
 * Called with the index of the candidate the user tapped.
 */
package com.zennobex.keyboardview.keyboard.chinese;

public interface ChineseSuggestStripViewListener {
	void pickSuggestionManually(int index);
}
