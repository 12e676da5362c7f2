/*
 * Shows the expanded candidate list as a vertically paged RecyclerView, with up, down, backspace
 * and reset buttons beside it. Each row of the list holds four candidate strip views. setDecInfo
 * measures how many strip pages the suggestion info fills, turns that into a row count and rebinds
 * the adapter. A scroll listener and posted runnables keep currentPage and the arrow icons in
 * step. A Handler drives a repeating page-change tick that notifies PinyinMorePageListener until
 * it is cancelled. The three setters each fill a lateinit field, so they must run before rows
 * bind, ticks fire or buttons are tapped.
 */
package com.zennobex.keyboardview.keyboard.chinese.defaultviews

import android.content.Context
import android.content.res.TypedArray
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.graphics.drawable.Drawable
import android.os.Handler
import android.os.Message
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.RelativeLayout

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.PagerSnapHelper
import androidx.recyclerview.widget.RecyclerView

import com.zennobex.inputmethod.latin.inputlogic.chinese.ChineseInputLogic.ChineseSuggestionInfo
import com.zennobex.keyboardview.R
import com.zennobex.keyboardview.keyboard.chinese.ChineseSuggestStripViewListener
import com.zennobex.keyboardview.keyboard.ThemeDrawableResolver

class ChineseDefaultSuggestMorePage constructor(
    context: Context,
    attrs: AttributeSet? = null,
) : RelativeLayout(context, attrs), View.OnClickListener {
    /**
     * Created with the view, so its delayed ticks run on the Looper of the thread that constructs
     * the page.
     */
    private val handler = MorePageHandler()
    private lateinit var recyclerView: RecyclerView
    /**
     * Zero-based index of the top row. setDecInfo resets it, the scroll listener rewrites it once
     * scrolling settles, and the arrow updates read it.
     */
    internal var currentPage: Int = 0
    private lateinit var morePageAdapter: MorePageAdapter
    /**
     * Info last given to setDecInfo. applyPageChange rebinds with it, so it must be set before a
     * tick arrives while the page is shown.
     */
    private lateinit var decInfo: ChineseSuggestionInfo
    private lateinit var upButton: ImageView
    private lateinit var downButton: ImageView
    private lateinit var morePageListener: PinyinMorePageListener
    private lateinit var suggestStripViewListener: ChineseSuggestStripViewListener


    /**
     * The update methods only swap these icons and never disable the buttons, so taps at either
     * end still reach onClick.
     */
    private val upEnabledDrawable: Drawable
    private val upDisabledDrawable: Drawable
    private val downEnabledDrawable: Drawable
    private val downDisabledDrawable: Drawable
    private val backspaceDrawable: Drawable
    private val resetDrawable: Drawable

    init {
        // A clickable view consumes the touches that reach it, so taps on empty parts of the page
        // stop here instead of passing to views beneath.
        isClickable = true
        val a: TypedArray = context.obtainStyledAttributes(
            attrs,
            R.styleable.SuggestionStripView,
            0,
            R.style.SuggestionStripView_LXX_Light,
        )
        val resolver = ThemeDrawableResolver()
        upEnabledDrawable = resolver.getSuggestionStripDrawable(16, a)
        upDisabledDrawable = resolver.getSuggestionStripDrawable(17, a)
        downEnabledDrawable = resolver.getSuggestionStripDrawable(18, a)
        downDisabledDrawable = resolver.getSuggestionStripDrawable(19, a)

        backspaceDrawable = resolver.getSuggestionStripDrawable(20, a)
        resetDrawable = resolver.getSuggestionStripDrawable(21, a)
        // Recycled only after all six strip drawables have been read from it.
        a.recycle()
        // Falls back to plain white when the resolver has nothing for this slot.
        background = resolver.getDrawableOrDefault(22, ColorDrawable(Color.WHITE))
    }

    /**
     * Counts rows by probing strip pages one at a time. The throwaway strip view is set up with
     * the same padding as the rows' strips, so its page breaks match what bindPage lays out.
     */
    private fun computePageCount(chineseSuggestionInfo: ChineseSuggestionInfo): Int {
        val functionWidth = context.resources.getDimensionPixelOffset(R.dimen.pinyin_mor_page_function_width)
        val itemPadding = context.resources.getDimensionPixelOffset(R.dimen.pinyin_mor_page_item_padding) * 2

        var page = 0
        do {
            val view = ChineseDefaultSuggestStripView(context, null)
            view.setChineseSuggestionInfo(chineseSuggestionInfo, false)
            view.setExtraPadding(functionWidth + itemPadding)
            val hasData = view.preparePageData(page + 1)
            view.layoutPage(page + 1)
            // Page page+1 is the first empty one, so strip pages 1 to page hold candidates,
            // rounded up to whole rows of four. For example, page 9 gives 9/4+1 = 3 rows, page 8
            // gives 2 and page 0 gives 0.
            if (!hasData) {
                // 每页 4 个坑位
                return if (page % 4 == 0) {
                    page / 4
                } else {
                    page / 4 + 1
                }
            }
            // If strip page 201 still has data, probing stops and the count falls back to 50 rows,
            // which is 200 strips and the same count onFinishInflate starts with.
            if (page == 200) break
            page += 1
        } while (true)
        return 50
    }

    override fun onFinishInflate() {
        super.onFinishInflate()
        currentPage = 0
        // Rows exist before real info arrives. The adapter's lateinit suggestionInfo must be set
        // by setDecInfo before the list binds a row.
        morePageAdapter = MorePageAdapter(context)
        morePageAdapter.pageCount = 50
        recyclerView = findViewById<RecyclerView>(R.id.recyclerview)!!
        val linearLayoutManager = LinearLayoutManager(context)
        linearLayoutManager.orientation = LinearLayoutManager.VERTICAL
        recyclerView.layoutManager = linearLayoutManager
        recyclerView.adapter = morePageAdapter
        recyclerView.addOnScrollListener(PageScrollListener(this, linearLayoutManager))
        val pagerSnapHelper = PagerSnapHelper()
        // Each drag or fling settles on one whole row, so the first visible item is a usable page
        // index.
        pagerSnapHelper.attachToRecyclerView(recyclerView)
        upButton = findViewById<ImageView>(R.id.btn_up)!!
        upButton.setOnClickListener(this)
        downButton = findViewById<ImageView>(R.id.btn_down)!!
        downButton.setOnClickListener(this)
        val backspace = findViewById<ImageView>(R.id.btn_backspace)!!
        backspace.setImageDrawable(backspaceDrawable)
        backspace.setOnClickListener(this)
        backspace.setOnTouchListener(MorePageTouchListener(this))
        val reset = findViewById<ImageView>(R.id.btn_reset)!!
        reset.setImageDrawable(resetDrawable)
        reset.setOnClickListener(this)
    }

    fun setDecInfo(chineseSuggestionInfo: ChineseSuggestionInfo) {
        // Counted from the incoming info before any field changes.
        val pageCount = computePageCount(chineseSuggestionInfo)
        currentPage = 0
        decInfo = chineseSuggestionInfo
        morePageAdapter.suggestionInfo = decInfo
        morePageAdapter.pageCount = pageCount
        // Setting the adapter again makes the list drop its bound rows and rebind from the top
        // with the new info and count.
        recyclerView.adapter = morePageAdapter
        // currentPage is already 0 here, so up always shows disabled. Down shows disabled only
        // when there is a single row.
        updateUpButton()
        updateDownButton()
    }

    fun setPinyinCandidateViewListener(suggestStripViewListener: ChineseSuggestStripViewListener) {
        this.suggestStripViewListener = suggestStripViewListener
    }

    fun setPinyinMorePageListener(morePageListener: PinyinMorePageListener) {
        this.morePageListener = morePageListener
    }

    private fun clearPendingPageChange() {
        handler.removePendingPageChange(this)
    }

    private fun schedulePageChange(page: Int) {
        // The tick for page 1 waits 400 ms and every other page waits 50 ms. Scheduling never
        // removes a tick that is already queued.
        handler.sendPageChangeDelayed(this, page, if (page == 1) 400 else 50)
    }

    internal fun updateDownButton() {
        // Down shows disabled only on the last row index, pageCount - 1.
        val drawable = if (currentPage == morePageAdapter.pageCount - 1) {
            downDisabledDrawable
        } else {
            downEnabledDrawable
        }
        downButton.setImageDrawable(drawable)
    }

    internal fun updateUpButton() {
        val drawable = if (currentPage == 0) {
            upDisabledDrawable
        } else {
            upEnabledDrawable
        }
        upButton.setImageDrawable(drawable)
    }

    fun cancelPendingPageChange() {
        clearPendingPageChange()
    }

    fun applyPageChange(nextPage: Int) {
        // Each tick queues the next one before notifying, so the chain runs until
        // cancelPendingPageChange removes it. For example, a request for 1 runs here after 400 ms
        // and queues 2, which runs about 50 ms later and queues 3.
        schedulePageChange(nextPage + 1)
        morePageListener.onPageChanged()
        // Skipped while the page is not visible. When it runs, it also resets currentPage to 0 and
        // recounts the rows.
        if (isShown) {
            setDecInfo(decInfo)
        }
    }

    override fun onClick(view: View?) {
        // Up and down are posted to the list instead of running inline, so the row change happens
        // after this click has finished.
        when (view?.id) {
            R.id.btn_up -> {
                recyclerView.post(PrevPageRunnable(this))
            }
            R.id.btn_down -> {
                recyclerView.post(NextPageRunnable(this))
            }
            R.id.btn_reset -> {
                morePageListener.onReset()
            }
        }
    }

    internal class MorePageHandler : Handler() {
        fun removePendingPageChange(page: ChineseDefaultSuggestMorePage) {
            // Removes only tick messages that carry this page as obj.
            removeMessages(12345, page)
        }

        fun sendPageChangeDelayed(page: ChineseDefaultSuggestMorePage, nextPage: Int, delay: Int) {
            // The target page travels in arg1 and the page itself in obj, and handleMessage reads
            // both back.
            sendMessageDelayed(obtainMessage(12345, nextPage, 0, page), delay.toLong())
        }

        override fun handleMessage(msg: Message) {
            super.handleMessage(msg)
            if (msg.what == 12345) {
                (msg.obj as ChineseDefaultSuggestMorePage).applyPageChange(msg.arg1)
            }
        }
    }

    /**
     * Inner, so each holder it creates takes the outer page's strip listener, which must be set
     * before the first row is created.
     */
    inner class MorePageAdapter(private val context: Context) : RecyclerView.Adapter<PinyinCandidateViewHolder>() {
        var pageCount: Int = 0
        lateinit var suggestionInfo: ChineseSuggestionInfo

        override fun onBindViewHolder(holder: PinyinCandidateViewHolder, position: Int) {
            // Reads the lateinit suggestionInfo, so it throws if setDecInfo has not run.
            holder.bindPage(position, suggestionInfo)
        }

        override fun getItemCount(): Int {
            return pageCount
        }

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): PinyinCandidateViewHolder {
            val itemView = LayoutInflater.from(context).inflate(R.layout.chinese_default_more_page_item_layout, parent, false)
            return PinyinCandidateViewHolder(itemView, suggestStripViewListener)
        }
    }

    class PinyinCandidateViewHolder(
        itemView: View,
        private val suggestStripViewListener: ChineseSuggestStripViewListener,
    ) : RecyclerView.ViewHolder(itemView) {
        private val candidateViews: MutableList<ChineseDefaultSuggestStripView> = ArrayList()
        /**
         * Same padding as computePageCount, so the probed page breaks match the ones laid out
         * here.
         */
        private val functionWidth = itemView.context.resources.getDimensionPixelOffset(R.dimen.pinyin_mor_page_function_width)
        private val itemPadding = itemView.context.resources.getDimensionPixelOffset(R.dimen.pinyin_mor_page_item_padding) * 2

        fun bindPage(index: Int, chineseSuggestionInfo: ChineseSuggestionInfo?) {
            // With no info, the holder keeps whatever it showed before.
            if (chineseSuggestionInfo == null) {
                return
            }
            // Strip i of row index shows strip page index*4+i, so row 2 shows strip pages 9 to 12.
            for (i in 1..candidateViews.size) {
                val searchNum = index * 4 + i
                candidateViews[i - 1].apply {
                    setExtraPadding(functionWidth + itemPadding)
                    setBackgroundColor(Color.TRANSPARENT)
                    setChineseSuggestStripViewListener(suggestStripViewListener)
                    setChineseSuggestionInfo(chineseSuggestionInfo, false)
                    layoutPage(searchNum)
                    updatePageAndSelection(searchNum, 0, false)
                }
            }
        }

        /**
         * This order fixes which strip gets which page number in bindPage. Each !! throws if the
         * item layout lacks that id.
         */
        init {
            candidateViews.add(itemView.findViewById<ChineseDefaultSuggestStripView>(R.id.pinyin_candidate_view_1)!!)
            candidateViews.add(itemView.findViewById<ChineseDefaultSuggestStripView>(R.id.pinyin_candidate_view_2)!!)
            candidateViews.add(itemView.findViewById<ChineseDefaultSuggestStripView>(R.id.pinyin_candidate_view_3)!!)
            candidateViews.add(itemView.findViewById<ChineseDefaultSuggestStripView>(R.id.pinyin_candidate_view_4)!!)
        }
    }

    /**
     * onPageChanged fires on every tick, and onReset fires when the reset button is tapped.
     */
    interface PinyinMorePageListener {
        fun onPageChanged()
        fun onReset()
    }

    /**
     * What the page runnables and the backspace's touch listener (Java, in this package) reach.
     */
    companion object {
        @JvmStatic fun getCurrentPage(page: ChineseDefaultSuggestMorePage) = page.currentPage
        @JvmStatic fun setCurrentPage(page: ChineseDefaultSuggestMorePage, current: Int) { page.currentPage = current }
        @JvmStatic fun getMorePageAdapter(page: ChineseDefaultSuggestMorePage) = page.morePageAdapter
        @JvmStatic fun getRecyclerView(page: ChineseDefaultSuggestMorePage) = page.recyclerView
        @JvmStatic fun refreshUpButton(page: ChineseDefaultSuggestMorePage) = page.updateUpButton()
        @JvmStatic fun refreshDownButton(page: ChineseDefaultSuggestMorePage) = page.updateDownButton()
        @JvmStatic fun cancelPageChange(page: ChineseDefaultSuggestMorePage) = page.cancelPendingPageChange()
        @JvmStatic fun getMorePageListener(page: ChineseDefaultSuggestMorePage) = page.morePageListener
        @JvmStatic fun getDecInfo(page: ChineseDefaultSuggestMorePage) = page.decInfo
        /**
         * Starts a tick chain, which cancelPageChange stops.
         */
        @JvmStatic fun requestPageChange(page: ChineseDefaultSuggestMorePage, next: Int) = page.schedulePageChange(next)
    }
}
