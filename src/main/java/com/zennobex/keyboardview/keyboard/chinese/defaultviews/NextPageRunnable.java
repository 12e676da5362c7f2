/*
 * Advances a more page by one page unless it is already on the last. It then refreshes the up and
 * down buttons and scrolls the RecyclerView to the new page position. With 3 pages it moves from 0
 * to 1 to 2 and stays at 2.
 */
package com.zennobex.keyboardview.keyboard.chinese.defaultviews;

final class NextPageRunnable
        implements Runnable {
    final ChineseDefaultSuggestMorePage morePage;

    NextPageRunnable(ChineseDefaultSuggestMorePage morePage) {
        this.morePage = morePage;
    }

    @Override
    public final void run() {
        if (ChineseDefaultSuggestMorePage.getCurrentPage(this.morePage) < ChineseDefaultSuggestMorePage.getMorePageAdapter(this.morePage).getPageCount() - 1) {
            ChineseDefaultSuggestMorePage.setCurrentPage(this.morePage, ChineseDefaultSuggestMorePage.getCurrentPage(this.morePage) + 1);
            ChineseDefaultSuggestMorePage.refreshUpButton(this.morePage);
            ChineseDefaultSuggestMorePage.refreshDownButton(this.morePage);
            ChineseDefaultSuggestMorePage.getRecyclerView(this.morePage).scrollToPosition(ChineseDefaultSuggestMorePage.getCurrentPage(this.morePage));
        }
    }
}
