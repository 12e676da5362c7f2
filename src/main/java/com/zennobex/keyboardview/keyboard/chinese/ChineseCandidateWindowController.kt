/*
 * Connects the Chinese input logic to the suggestion strip, the optional "more" candidate page and
 * a floating popup that shows the composing pinyin. attachToView must run first: it fills the
 * lateinit views, places the strip in the keyboard's strip container, builds the composing popup
 * and only then registers this object as the input logic's listener. The input logic then drives
 * display through showCandidates, updateComposingText and the container show and hide calls. User
 * actions flow back through pickSuggestionManually, onReset and onPageChanged. mDecInfo holds the
 * latest suggestion info, which the more page reads when it opens or refreshes.
 */
package com.zennobex.keyboardview.keyboard.chinese

import android.content.Context
import android.os.Handler
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.PopupWindow
import android.widget.RelativeLayout

import com.zennobex.common.constant.Constants
import com.zennobex.inputmethod.latin.inputlogic.chinese.ChineseInputLogic
import com.zennobex.inputmethod.latin.inputlogic.chinese.ChineseInputLogic.ChineseSuggestionInfo
import com.zennobex.inputmethod.latin.inputlogic.chinese.ChineseInputLogic.ImeState
import com.zennobex.inputmethod.latin.inputlogic.chinese.ChineseInputLogicListener
import com.zennobex.inputmethod.latin.utils.ResourceUtils
import com.zennobex.keyboardview.R
import com.zennobex.keyboardview.keyboard.Key
import com.zennobex.keyboardview.keyboard.KeyboardSwitcher
import com.zennobex.keyboardview.keyboard.chinese.defaultviews.ChineseDefaultSuggestMorePage
import com.zennobex.keyboardview.keyboard.chinese.defaultviews.ChineseDefaultSuggestStripView
import com.zennobex.keyboardview.keyboard.chinese.defaultviews.ChineseMoreListener
import com.zennobex.language.VertexInputMethodManager

/**
 * Serves as strip listener, input-logic listener, more-page listener and pinyin more-page listener
 * at once, so every callback lands on the same shared views and mDecInfo.
 */
class ChineseCandidateWindowController(
    private val mContext: Context,
    private val mChineseInputLogic: ChineseInputLogic,
    internal val mSuggestContainer: ChineseSuggestContainer
) : ChineseSuggestStripViewListener,
        ChineseInputLogicListener,
        ChineseMoreListener,
        ChineseDefaultSuggestMorePage.PinyinMorePageListener {

    internal lateinit var mSuggestStripView: ChineseSuggestStripView
    private lateinit var mComposingTextView: ChineseComposingTextView
    internal lateinit var mChineseDefaultSuggestMorePage: ChineseDefaultSuggestMorePage
    private lateinit var mComposingViewContainer: LinearLayout
    private lateinit var mComposingPopupWindow: PopupWindow

    /**
     * Set only by showCandidates and updateComposingText, so onMoreExpand before either of them
     * throws because this lateinit field is not yet assigned.
     */
    private lateinit var mDecInfo: ChineseSuggestionInfo
    private var mLabelKey: Key? = null
    private var mKeyboardHeight = 0
    /**
     * Stays -1 until setKeyboardMode is called, which makes isAlphabetKeyboard false.
     */
    private var mKeyBoardMode = -1
    private var mPopupHandler = PopupPositioner()

    fun setKeyboardMode(mode: Int) {
        mKeyBoardMode = mode
    }

    fun attachToView(currentInputView: View) {
        // This height is the slide distance for the more page's expand and collapse animations.
        mKeyboardHeight = ResourceUtils.getKeyboardHeight(mContext, KeyboardSwitcher.getInstance().isFloatingKeyboard)

        /* Get CandidateViews */
        mSuggestStripView = mSuggestContainer.suggestStripView
        mComposingTextView = mSuggestContainer.chineseComposingTextView

        /* Init Candidates */
        val viewGroup = currentInputView.findViewById<FrameLayout>(R.id.main_keyboard_strip_container)!!
        // Removes the strip left by an earlier attachToView so repeated calls do not stack two
        // strips in the container.
        removeSuggestStripView(viewGroup)
        viewGroup.addView(mSuggestStripView)
        mSuggestStripView.setChineseSuggestStripViewListener(this)
        // The strip starts hidden and only appears through showCandidatesContainer.
        mSuggestStripView.visibility = View.GONE
        // The more page is inflated only for the default strip view, so onMoreExpand and
        // onMoreCollapse, which use it and cast the strip, need this branch to have run.
        if (mSuggestStripView is ChineseDefaultSuggestStripView) {
            (mSuggestStripView as ChineseDefaultSuggestStripView).setChineseDefaultSuggestStripViewListener(this)
            mChineseDefaultSuggestMorePage = LayoutInflater.from(mContext).inflate(R.layout.chinese_default_more_page, null) as ChineseDefaultSuggestMorePage
            mChineseDefaultSuggestMorePage.setPinyinMorePageListener(this)
        }

        /* Init Composing */
        mComposingViewContainer = LayoutInflater.from(mContext).inflate(R.layout.chinese_composing_view_container, null) as LinearLayout
        // Clear the inflated children so the container holds only the composing text view, and
        // take that view out of the container of an earlier attachToView, as addView needs.
        mComposingViewContainer.removeAllViews()
        (mComposingTextView.parent as? ViewGroup)?.removeView(mComposingTextView)
        mComposingViewContainer.addView(mComposingTextView)

        mComposingPopupWindow = PopupWindow(mContext)
        // With clipping off, the popup may be placed partly outside the screen, for example above
        // the keyboard's top edge.
        mComposingPopupWindow.isClippingEnabled = false
        mComposingPopupWindow.setBackgroundDrawable(null)
        // The popup never takes or changes input method focus, so showing it does not disturb the
        // input method's own window.
        mComposingPopupWindow.inputMethodMode = PopupWindow.INPUT_METHOD_NOT_NEEDED
        mComposingPopupWindow.contentView = mComposingViewContainer
        // Registered last because listener callbacks touch the views and popup that the lines
        // above set up.
        mChineseInputLogic.setListener(this)
    }

    private fun removeSuggestStripView(viewGroup: FrameLayout) {
        var oldStrip: View? = null
        for (i in 0..viewGroup.childCount) {
            if (viewGroup.getChildAt(i) is ChineseSuggestStripView) {
                oldStrip = viewGroup.getChildAt(i)
                break
            }
        }
        if (oldStrip != null)
            viewGroup.removeView(oldStrip)
    }

    fun setLabelKey(key: Key?) {
        mLabelKey = key
        // The key shows an apostrophe while nothing is composed; updateComposingText clears it
        // while composing and restores it when composing ends.
        mLabelKey?.setForceKeyDisplayLabel("'")
    }

    fun initialize(path: String) {
        mChineseInputLogic.onCreate(path)
    }

    /**
     * Hands the current mDecInfo to the page before showing it. Animated, the page starts one
     * keyboard height above its place, for example -700 px for a 700 px keyboard, and slides to 0
     * over 150 ms.
     */
    override fun onMoreExpand(blnAnim: Boolean) {
        val lp = RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
                RelativeLayout.LayoutParams.MATCH_PARENT)

        mChineseDefaultSuggestMorePage.setDecInfo(mDecInfo)
        mChineseDefaultSuggestMorePage.setPinyinCandidateViewListener(this)

        if (blnAnim) {
            mSuggestContainer.addPopupView(mChineseDefaultSuggestMorePage, lp)
            val params = mChineseDefaultSuggestMorePage.layoutParams as RelativeLayout.LayoutParams
            // Margins follow the keyboard's resize paddings so the page lines up with a resized or
            // floating keyboard.
            params.leftMargin = ResourceUtils.getKeyboardResizeLeftPadding(KeyboardSwitcher.getInstance().isFloatingKeyboard)
            params.rightMargin = ResourceUtils.getKeyboardResizeRightPadding(KeyboardSwitcher.getInstance().isFloatingKeyboard)
            mChineseDefaultSuggestMorePage.layoutParams = params
            mChineseDefaultSuggestMorePage.translationY = (-mKeyboardHeight).toFloat()
            mChineseDefaultSuggestMorePage.animate().translationY(0f).setDuration(150).setListener(DurationAnimatorListener(this))
        } else {
            mSuggestContainer.addPopupView(mChineseDefaultSuggestMorePage, lp)
            (mSuggestStripView as ChineseDefaultSuggestStripView).setDurationAnim(false)
        }
    }

    override fun onMoreCollapse(blnAnim: Boolean) {
        // Pending page changes are cancelled first so none fire while the page is sliding out or
        // already removed.
        mChineseDefaultSuggestMorePage.cancelPendingPageChange()
        if (blnAnim) {
            // MorePageAnimatorListener removes the page and resets its translation whether the
            // slide ends or is cancelled.
            mChineseDefaultSuggestMorePage.animate()
                    .translationY((-mKeyboardHeight).toFloat())
                    .setDuration(150)
                    .setListener(MorePageAnimatorListener(this))
        } else {
            mSuggestContainer.removePopupView(mChineseDefaultSuggestMorePage)
            (mSuggestStripView as ChineseDefaultSuggestStripView).setDurationAnim(false)
        }
    }

    fun resetIfChineseLocale() {
        // The reset runs only while the current subtype is a Chinese locale.
        if (VertexInputMethodManager.getInstance().isCurrentSubtypeChineseLocale) {
            mChineseInputLogic.resetState()
        }
    }

    /**
     * Non-default strips have no active index, so 0 is returned for them.
     */
    override fun getActiveSuggestionIndex() = when (mSuggestStripView) {
        is ChineseDefaultSuggestStripView -> {
            (mSuggestStripView as ChineseDefaultSuggestStripView).getActiveSuggestionIndex()
        }
        else -> 0
    }

    override fun getCurrentComposingText() = mComposingTextView.getCurrentComposingText()

    override fun handleWindowHidden() {
        mSuggestStripView.onHandleWindowHidden()
    }

    override fun hideCandidatesContainer() {
        mSuggestStripView.visibility = View.GONE
        mSuggestStripView.onHideSuggestStripView()
    }

    /**
     * True only for modes 0 through 4, for example 3 gives true and 5 gives false.
     */
    override fun isAlphabetKeyboard() = (mKeyBoardMode in 0..4)

    override fun isComposingStatusEditPinyin() = mComposingTextView.isComposingStatusEditPinyin

    override fun isComposingStatusShowStringLowercase() = mComposingTextView.isComposingStatusShowStringLowercase

    override fun pickSuggestionManually(pos: Int) {
        // Negative positions are ignored, so the input logic never gets an out-of-range choice.
        if (pos >= 0) {
            mChineseInputLogic.onChoiceTouched(pos)
            if (mSuggestStripView is ChineseDefaultSuggestStripView) {
                // An open more page is refreshed from mDecInfo so it matches the strip after the
                // pick.
                if (mChineseDefaultSuggestMorePage.isShown) {
                    mChineseDefaultSuggestMorePage.setDecInfo(mDecInfo)
                }
            }
        }
    }

    override fun showCandidates(decInfo: ChineseSuggestionInfo, blnEnableActiveHighlightCandidate: Boolean) {
        mDecInfo = decInfo
        mSuggestStripView.setChineseSuggestionInfo(mDecInfo, blnEnableActiveHighlightCandidate)
    }

    override fun showCandidatesContainer() {
        mSuggestStripView.visibility = View.VISIBLE
        mSuggestStripView.onShowSuggestionStripView()
    }

    override fun updateComposingText(blnShow: Boolean, decInfo: ChineseSuggestionInfo, imeStatus: ImeState) {
        mDecInfo = decInfo
        // When hiding, INVISIBLE keeps the view's layout space, the text is emptied and the popup
        // is dismissed along with any pending positioning.
        if (!blnShow) {
            mLabelKey?.setForceKeyDisplayLabel("'")
            mComposingTextView.setCurrentComposingText("")
            mComposingTextView.visibility = View.INVISIBLE
            mPopupHandler.dismissPopup()
        } else {
            mLabelKey?.setForceKeyDisplayLabel(null)
            mComposingTextView.setDecodingInfo(mDecInfo, imeStatus)
            mComposingTextView.visibility = View.VISIBLE
            mPopupHandler.showPopup()
        }

        // The strip is told in both cases so it can adjust to whether composing text is shown.
        mSuggestStripView.onUpdateComposingTextView(blnShow)
    }

    override fun onReset() {
        mChineseInputLogic.resetState()
    }

    // Sends a delete key code (-5) to the input logic
    override fun onPageChanged() {
        mChineseInputLogic.onKeyInput(null, Constants.CODE_DELETE, false)
    }

    /**
     * A Handler on the creating thread's looper that also acts as its own Runnable, so showPopup
     * can queue positioning and dismissPopup can cancel it.
     */
    inner class PopupPositioner : Handler(), Runnable {

        /**
         * Reused by every run() to receive the parent's window coordinates without new
         * allocations.
         */
        val location = intArrayOf(0, 0)

        val popupWindow: PopupWindow
            get() = mComposingPopupWindow

        fun dismissPopup() {
            if (mComposingPopupWindow.isShowing) {
                mComposingPopupWindow.dismiss()
            }
            // Drops a queued run() from an earlier showPopup so it cannot show or move the popup
            // after dismissal.
            removeCallbacks(this)
        }

        fun showPopup() {
            // The measured size of the container becomes the popup's size, so the popup fits the
            // current composing text.
            mComposingViewContainer.measure(WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT)
            mComposingPopupWindow.width = mComposingViewContainer.measuredWidth
            mComposingPopupWindow.height = mComposingViewContainer.measuredHeight
            // Posting delays placement until the looper's next turn, after the current layout
            // pass.
            post(this)
        }

        override fun run() {
            val parent = mSuggestContainer.getPopupView()
            parent.getLocationInWindow(location)
            val offsetX = ResourceUtils.getKeyboardResizeLeftPadding(KeyboardSwitcher.getInstance().isFloatingKeyboard)
            if (!mComposingPopupWindow.isShowing) {
                // The first show is posted to the parent view so it runs on that view's queue;
                // later calls only move the already-visible popup.
                parent.post(PopupShowRunnable(this, parent, offsetX))
            } else {
                // Puts the popup's bottom edge on the parent's top: a parent at (0, 800) with 40
                // px left padding and a 60 px popup gives (40, 740).
                mComposingPopupWindow.update(location[0] + offsetX,
                        location[1] - mComposingPopupWindow.height,
                        mComposingPopupWindow.width, mComposingPopupWindow.height)
            }
        }
    }
}
