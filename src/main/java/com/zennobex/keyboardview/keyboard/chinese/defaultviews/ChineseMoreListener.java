/*
 * Notified to open or close the more page, animated or not.
 */
package com.zennobex.keyboardview.keyboard.chinese.defaultviews;

public interface ChineseMoreListener {
	void onMoreExpand(boolean animate);

	void onMoreCollapse(boolean animate);
}
