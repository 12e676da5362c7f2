/*
 * Keeps the more page's index and arrow icons in step with scrolling. Once the list comes to rest,
 * the first visible row becomes currentPage.
 */
package com.zennobex.keyboardview.keyboard.chinese.defaultviews

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

class PageScrollListener(private val morePage: ChineseDefaultSuggestMorePage, private val layoutManager: LinearLayoutManager) : RecyclerView.OnScrollListener() {
    override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
        // Waiting for idle skips the positions passed mid-snap.
        if (newState == RecyclerView.SCROLL_STATE_IDLE) {
            morePage.currentPage = layoutManager.findFirstVisibleItemPosition()
            morePage.updateUpButton()
            morePage.updateDownButton()
        }
    }
}
