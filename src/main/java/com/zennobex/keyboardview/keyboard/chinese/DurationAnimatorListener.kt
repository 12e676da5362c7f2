/*
 * Sets the suggest strip's duration-animation flag while an Animator runs. It is set on start and
 * cleared on end or cancel, and repeats are ignored. Every callback casts the controller's strip
 * view to ChineseDefaultSuggestStripView, so any other strip type throws ClassCastException.
 */
package com.zennobex.keyboardview.keyboard.chinese

import android.animation.Animator

import com.zennobex.keyboardview.keyboard.chinese.defaultviews.ChineseDefaultSuggestStripView

class DurationAnimatorListener(private val controller: ChineseCandidateWindowController) : Animator.AnimatorListener {

    override fun onAnimationStart(animation: Animator) {
        (controller.mSuggestStripView as ChineseDefaultSuggestStripView).setDurationAnim(true)
    }

    override fun onAnimationEnd(animation: Animator) {
        (controller.mSuggestStripView as ChineseDefaultSuggestStripView).setDurationAnim(false)
    }

    /**
     * Cancel clears the flag as well, so the flag ends false however the animation stops.
     */
    override fun onAnimationCancel(animation: Animator) {
        (controller.mSuggestStripView as ChineseDefaultSuggestStripView).setDurationAnim(false)
    }

    override fun onAnimationRepeat(animation: Animator) {
        // nothing
    }
}
