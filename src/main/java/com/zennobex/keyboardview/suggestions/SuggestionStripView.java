/*
 * Shows up to three suggestions from a SuggestedWords in three TextViews inflated from the strip
 * layout, and forwards taps. setSuggestions stores the list and fills the views. onClick maps the
 * tapped view back to its index in that same stored list, so the word picked is the one shown. The
 * text color is set once, at construction, from the theme resolver with the styled colorSuggested
 * as input.
 */
package com.zennobex.keyboardview.suggestions;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zennobex.inputmethod.latin.SuggestedWords;
import com.zennobex.inputmethod.latin.SuggestedWords.SuggestedWordInfo;
import com.zennobex.keyboardview.R;
import com.zennobex.keyboardview.keyboard.ThemeDrawableResolver;

/**
 * The strip over the keyboard showing the first three suggested words; a tap on one hands it to
 * the listener.
 */
public class SuggestionStripView extends LinearLayout implements View.OnClickListener {
    /**
     * Receives the full SuggestedWordInfo of the tapped slot, not only its text.
     */
    public interface SuggestionStripViewListener {
        void pickSuggestionManually(SuggestedWordInfo word);
    }

    private final TextView[] mWordViews;
    private SuggestionStripViewListener mListener;
    /**
     * Starts empty so getSuggestions and onClick have a list before the first setSuggestions.
     */
    private SuggestedWords mSuggestedWords = SuggestedWords.getEmptyInstance();

    public SuggestionStripView(final Context context) {
        this(context, null);
    }

    public SuggestionStripView(final Context context, final AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        // Inflating into this view must come before the findViewById calls below, which look up
        // the three word views in that layout.
        LayoutInflater.from(context).inflate(R.layout.suggestions_strip, this);
        mWordViews = new TextView[]{findViewById(R.id.suggestion_word_0),
                findViewById(R.id.suggestion_word_1), findViewById(R.id.suggestion_word_2)};
        // the keyboard's background shows through; the words take the theme's colour
        final TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.SuggestionStripView,
                R.attr.suggestionStripViewStyle, R.style.SuggestionStripView);
        // The styled color, or 0 when the style sets none, is passed to the resolver with index
        // 29. The result colors all three words.
        final int color = new ThemeDrawableResolver().getColor(29,
                a.getColor(R.styleable.SuggestionStripView_colorSuggested, 0), 0);
        // Recycled right after its one read, as a TypedArray must be.
        a.recycle();
        for (final TextView wordView : mWordViews) {
            wordView.setOnClickListener(this);
            wordView.setTextColor(color);
        }
    }

    /**
     * Replacing or clearing the listener takes effect on the next tap, since onClick reads the
     * field at that moment.
     */
    public void setSuggestionStripViewListener(final SuggestionStripViewListener listener, final View inputView) {
        mListener = listener;
    }

    /**
     * Hidden strips keep their room unless the keyboard is fullscreen.
     */
    public void updateVisibility(final boolean shouldBeVisible, final boolean isFullscreenMode) {
        // Example: shouldBeVisible false outside fullscreen gives INVISIBLE, which still takes
        // layout space, while in fullscreen it gives GONE.
        setVisibility(shouldBeVisible ? VISIBLE : (isFullscreenMode ? GONE : INVISIBLE));
    }

    public void setSuggestions(final SuggestedWords suggestedWords, final boolean isRtlLanguage) {
        mSuggestedWords = suggestedWords;
        setLayoutDirection(isRtlLanguage ? LAYOUT_DIRECTION_RTL : LAYOUT_DIRECTION_LTR);
        for (int i = 0; i < mWordViews.length; i++) {
            // Example: two suggestions fill slots 0 and 1 and clear slot 2 with null text. With
            // more than three, all are stored but only three are shown.
            mWordViews[i].setText(i < suggestedWords.size() ? suggestedWords.getWord(i) : null);
        }
    }

    public SuggestedWords getSuggestions() {
        return mSuggestedWords;
    }

    /**
     * This strip has no panel of more suggestions: nothing to dismiss.
     */
    public void dismissMoreSuggestionsPanel() {
    }

    @Override
    public void onClick(final View view) {
        for (int i = 0; i < mWordViews.length; i++) {
            // A tap on a slot past the list's end, or a tap with no listener set, does nothing.
            if (view == mWordViews[i] && i < mSuggestedWords.size() && mListener != null) {
                mListener.pickSuggestionManually(mSuggestedWords.getInfo(i));
            }
        }
    }
}
