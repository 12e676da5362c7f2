package com.zennobex.keyboardview.keyboard.chinese

import android.animation.Animator

import com.zennobex.keyboardview.keyboard.chinese.defaultviews.ChineseDefaultSuggestStripView

/**
 * Cancel and end do the same work, so an interrupted collapse still resets translation, calls
 * removePopupView and clears the strip's animation flag. The flag is set on start.
 */
class MorePageAnimatorListener internal constructor(val controller: ChineseCandidateWindowController) : Animator.AnimatorListener {

    override fun onAnimationCancel(animation: Animator) {
            controller.mChineseDefaultSuggestMorePage.translationY = 0f
            controller.mSuggestContainer.removePopupView(controller.mChineseDefaultSuggestMorePage)
            (controller.mSuggestStripView as ChineseDefaultSuggestStripView).setDurationAnim(false)

    }

    override fun onAnimationEnd(animation: Animator) {
            controller.mChineseDefaultSuggestMorePage.translationY = 0f
            controller.mSuggestContainer.removePopupView(controller.mChineseDefaultSuggestMorePage)
            (controller.mSuggestStripView as ChineseDefaultSuggestStripView).setDurationAnim(false)

    }

    override fun onAnimationRepeat(animation: Animator) {}

    override fun onAnimationStart(animation: Animator) {
            (controller.mSuggestStripView as ChineseDefaultSuggestStripView).setDurationAnim(true)

    }
}
