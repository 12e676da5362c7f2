/*
 * Touch handler for a more page's paging control. A press requests a page change with argument 1.
 * A release cancels the change and notifies the page listener, and if the page is shown it passes
 * the page's own decoding info back to setDecInfo. It always returns true, so the release reaches
 * it after the press.
 */
package com.zennobex.keyboardview.keyboard.chinese.defaultviews;

import android.view.MotionEvent;
import android.view.View;

public final class MorePageTouchListener implements View.OnTouchListener {
    final ChineseDefaultSuggestMorePage morePage;

    MorePageTouchListener(ChineseDefaultSuggestMorePage page){
        morePage = page;
    }

    @Override
    public boolean onTouch(View v, MotionEvent motionEvent) {
        // Stays null for a null event, which then matches neither branch and is ignored.
        Integer action = null;
        if (motionEvent != null) {
            action = motionEvent.getAction();
        }
        if (action == null || action != MotionEvent.ACTION_DOWN) {
            if (action != null && action == MotionEvent.ACTION_UP) {
                ChineseDefaultSuggestMorePage.cancelPageChange(morePage);
                ChineseDefaultSuggestMorePage.getMorePageListener(morePage).onPageChanged();

                if (morePage.isShown()){
                    morePage.setDecInfo(ChineseDefaultSuggestMorePage.getDecInfo(morePage));
                }

            }
        } else {
            ChineseDefaultSuggestMorePage.requestPageChange(morePage, 1);
        }
        return true;
    }
}
