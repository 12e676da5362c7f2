/*
 * Moves a more page back by one page unless it is on the first. It then refreshes the up and down
 * buttons and scrolls the RecyclerView to that page.
 */
package com.zennobex.keyboardview.keyboard.chinese.defaultviews;

final class PrevPageRunnable
        implements Runnable {
    final ChineseDefaultSuggestMorePage morePage;

    PrevPageRunnable(ChineseDefaultSuggestMorePage page) {
        this.morePage = page;
    }

    @Override
    public final void run() {
        // At page 0 nothing changes, so the page never goes negative.
        if (ChineseDefaultSuggestMorePage.getCurrentPage(this.morePage) > 0) {
            ChineseDefaultSuggestMorePage.setCurrentPage(this.morePage, ChineseDefaultSuggestMorePage.getCurrentPage(this.morePage) - 1);
            ChineseDefaultSuggestMorePage.refreshUpButton(this.morePage);
            ChineseDefaultSuggestMorePage.refreshDownButton(this.morePage);
            ChineseDefaultSuggestMorePage.getRecyclerView(this.morePage).scrollToPosition(ChineseDefaultSuggestMorePage.getCurrentPage(this.morePage));
        }
    }
}
