/*
 * Draws one page of Chinese candidates with separators between them and maps taps back to
 * candidates. layoutPage works out how many words fit on a page and records each page's start
 * index in the shared suggestion info. onDraw then draws that page and rebuilds the hit rectangles
 * that findSuggestionIndexAt searches on touch-up. A picked word is reported to the strip listener
 * by its index in the whole list. An optional more button switches an expanded page on and off
 * through ChineseMoreListener and swaps its icon to match.
 */
package com.zennobex.keyboardview.keyboard.chinese.defaultviews;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

import com.zennobex.inputmethod.latin.utils.ResourceUtils;
import com.zennobex.keyboardview.R;
import com.zennobex.keyboardview.keyboard.KeyboardSwitcher;
import com.zennobex.keyboardview.keyboard.ThemeDrawableResolver;
import com.zennobex.keyboardview.keyboard.chinese.ChineseSuggestStripView;
import com.zennobex.keyboardview.keyboard.chinese.ChineseSuggestStripViewListener;

import java.util.List;
import java.util.Vector;

public class ChineseDefaultSuggestStripView extends ChineseSuggestStripView implements View.OnClickListener {

	/**
	 * When false, no word is drawn in the bold highlight style.
	 */
	private boolean mHighlightEnabled = true;
	private int mExtraPadding = 0;
	private float mMargin;
	/**
	 * Hit rectangles for the words of the drawn page, rebuilt by onDraw and read by
	 * findSuggestionIndexAt.
	 */
	private Vector<RectF> mRects;
	private Paint mPaint;
	private Paint.FontMetricsInt mFontMetrics;
	/**
	 * Index of the highlighted word within the current page; onDraw clamps it to the page's last
	 * word.
	 */
	private int mSelectedIndex;

	/**
	 * Page whose layout was computed last; -1 makes layoutPage recompute, which
	 * setChineseSuggestion forces for each new list.
	 */
	private int mLoadedPageIndex = -1;
	private int mPageIndex;
	private int mSuggestedColor;

	/**
	 * Set by layoutPage and added to mMargin on both sides of every word in onDraw.
	 */
	private float mSpacingOffset; // the offset for the leading of a new item

	private int mTypedWordColor;

	private Drawable mSeparatorDrawable;
	private ChineseSuggestStripViewListener mSuggestStripListener;

	private ImageView mMoreButton;
	/**
	 * Stays 0 unless a more button is found; subtracted from the width available to words.
	 */
	private int mMoreButtonWidth;

	private ChineseMoreListener mMoreListener;
	private Drawable mMoreIconNormal;
	private Drawable mMoreIconExpanded;
	private boolean mMoreExpanded = false;

	/**
	 * While true, clicks on the more button are ignored.
	 */
	private boolean mDurationAnim = false;

	private ThemeDrawableResolver mStyler = new ThemeDrawableResolver();

	public ChineseDefaultSuggestStripView(Context context, AttributeSet attrs) {
		super(context, attrs);

		// The more icons come from the LXX_Light default style, the word colors from the theme's
		// suggestionStripViewStyle.
		TypedArray darkA = context.obtainStyledAttributes(attrs, R.styleable.SuggestionStripView, 0, R.style.SuggestionStripView_LXX_Light);
		TypedArray normalA = context.obtainStyledAttributes(attrs, R.styleable.SuggestionStripView, R.attr.suggestionStripViewStyle, R.style.SuggestionStripView);
		mSeparatorDrawable = mStyler.getDrawableOrDefault(12, getResources().getDrawable(R.drawable.pinyin_separator));

		mMoreIconNormal = mStyler.getSuggestionStripDrawable(14, darkA);
		mMoreIconExpanded = mStyler.getSuggestionStripDrawable(15, darkA);
		mSuggestedColor = mStyler.getColor(29, normalA.getColor(R.styleable.SuggestionStripView_colorSuggested, 0), 0);
		mTypedWordColor = mStyler.getColor(27, normalA.getColor(R.styleable.SuggestionStripView_colorTypedWord, 0), 0);

		normalA.recycle();
		darkA.recycle();

		mMargin = getResources().getDimension(R.dimen.pinyin_suggest_margin);
		mRects = new Vector<>();

		int candidateWordTextSize = getResources().getDimensionPixelOffset(R.dimen.pinyin_suggest_text_size);
		mPaint = new Paint();
		mPaint.setAntiAlias(true);
		mPaint.setTextSize(candidateWordTextSize);
		// Read once, after the text size is set, and used by onDraw to center text vertically.
		mFontMetrics = mPaint.getFontMetricsInt();
	}

	private float drawSeparator(Canvas c, float x) {
		// The separator spans the view height minus 30 pixels at the top and bottom; its width is
		// returned so the caller can advance x.
		mSeparatorDrawable.setBounds((int)x, 30, mSeparatorDrawable.getIntrinsicWidth() + (int)x, getMeasuredHeight() - 30);
		mSeparatorDrawable.draw(c);
		return mSeparatorDrawable.getIntrinsicWidth();
	}

	/**
	 * Turns an index within a page into an index into the full list by adding the page's start
	 * index.
	 */
	private int toGlobalIndex(int selectedIndex, int pageIndex) {
		return selectedIndex + mSuggestionInfo.getPageStartIndex(pageIndex);
	}

	private boolean hasMoreButton() {
		return mMoreButton != null;
	}

	/**
	 * Returns the word whose rectangle contains the point, otherwise the word whose center is
	 * nearest by squared distance, and -1 when the current page is not laid out or not drawn yet.
	 */
	private int findSuggestionIndexAt(int x, int y) {
		if (!isPageReady(mPageIndex) || !isCurrentPage(mPageIndex) || mRects.size() == 0) {
			return -1;
		}

		// Word count of the current page from its start and the next page's start; fewer
		// rectangles than that means onDraw has not covered this page.
		int size = mSuggestionInfo.getPageStartIndex(this.mPageIndex + 1) - mSuggestionInfo.getPageStartIndex(this.mPageIndex);
		if (mRects.size() < size) {
			return -1;
		}

		int nearest = -1;
		float minDistance = Float.MAX_VALUE;

		for (int i = 0; i < size; ++i) {
			RectF rect = mRects.elementAt(i);
			if (rect.left < x && rect.right > x && rect.top < y && rect.bottom > y) {
				return i;
			}

			float a = (rect.left + rect.right) / 2.0f - x;
			float b = (rect.top + rect.bottom) / 2.0f - y;
			float d = a * a + b * b;

			if (d < minDistance) {
				nearest = i;
				minDistance = d;
			}
		}
		return nearest;
	}

	private void updateMoreButton() {
		if (!hasMoreButton()) {
			return;
		}
		// The icon follows mMoreExpanded, and the click listener is removed while there is no
		// suggestion info.
		Drawable icon = mMoreExpanded ? mMoreIconExpanded : mMoreIconNormal;
		mMoreButton.setImageDrawable(icon);
		mMoreButton.setOnClickListener(mSuggestionInfo != null ? this : null);
	}

	private boolean isCurrentPage(int pageIndex) {
		return mLoadedPageIndex == pageIndex;
	}

	private boolean isPageReady(int pageIndex) {
		return mSuggestionInfo != null && mSuggestionInfo.pageReady(pageIndex);
	}

	public float measureWordWidth(String word) {
		return mPaint.measureText(word) + mMargin * 2.0f;
	}

	/**
	 * Stores page and selection, refreshes the more button and its visibility, then lays the page
	 * out and redraws.
	 */
	public void updatePageAndSelection(int pageIndex, int selectedIndex, boolean hightlight) {
		if (mSuggestionInfo == null) {
			return;
		}
		mPageIndex = pageIndex;
		mSelectedIndex = selectedIndex;
		if (mHighlightEnabled != hightlight) {
			mHighlightEnabled = hightlight;
		}
		if (hasMoreButton()) {
			setBackground(mStyler.getDrawableOrDefault(11, getBackground()));
			updateMoreButton();

			// An empty list closes any open more page without animation.
			if (isSuggestionsListEmpty()){
				collapseMorePage(false);
			}

			// INVISIBLE rather than GONE keeps the button's space, matching the width layoutPage
			// already reserves for it.
			boolean hasSuggestions = getSuggestionsList().size() != 0;
			if (!hasSuggestions) {
				mMoreButton.setVisibility(INVISIBLE);
			} else {
				List<String> morePage = getMoreSuggestionsList(10);
				boolean hasMoreSuggestions = morePage != null && morePage.size() != 0;
				mMoreButton.setVisibility(hasMoreSuggestions ? VISIBLE : INVISIBLE);
			}
		}

		layoutPage(mPageIndex);
		invalidate();
	}

	/**
	 * Only a touch-up selects; it maps the point to a word of the current page and reports that
	 * word's global index.
	 */
	public void handleTouch(MotionEvent event) {
		if (!isPageReady(mPageIndex)) {
			return;
		}
		int x = (int) event.getX();
		int y = (int) event.getY();

		switch (event.getAction()) {
			case MotionEvent.ACTION_UP:
				int hitIndex = findSuggestionIndexAt(x, y);
				if (hitIndex >= 0) {
					invalidate();
					mSuggestStripListener.pickSuggestionManually(toGlobalIndex(hitIndex, mPageIndex));
				}
				return;
		}
	}

	/**
	 * The listener is told first, then state and icon change; the hide, window-hidden and
	 * non-empty composing callbacks collapse without animation.
	 */
	public void collapseMorePage(boolean animate) {
		if (mMoreListener != null) {
			mMoreListener.onMoreCollapse(animate);
		}
		mMoreExpanded = false;
		updateMoreButton();
	}

	public void expandMorePage(boolean animate) {
		if (mMoreListener != null) {
			mMoreListener.onMoreExpand(animate);
		}
		mMoreExpanded = true;
		updateMoreButton();
	}

	/**
	 * Returns true once the page is laid out, false without info or with no width left. Entry i of
	 * the info's start-index list is where page i starts. When that list does not reach pageIndex
	 * + 1, pages are measured from the last known start up to pageIndex, appending each next
	 * start; otherwise only the spacing for pageIndex is recomputed.
	 */
	public boolean layoutPage(int pageIndex) {
		if (mSuggestionInfo == null) {
			return false;
		}
		if (pageIndex == mLoadedPageIndex) {
			return true;
		}
		// Available width is the padded keyboard width, or the floating keyboard's default width,
		// minus extra padding and the more button.
		boolean isFloatingKeyboard = KeyboardSwitcher.getInstance().isFloatingKeyboard();
		int maxWidth = ResourceUtils.getKeyboardWidthDeductedPadding(getContext(), isFloatingKeyboard);
		if (isFloatingKeyboard) {
			maxWidth = KeyboardSwitcher.getInstance().getFloatingKeyboardDefaultKeyboardWidth(maxWidth);
		}
		maxWidth -= mExtraPadding;
		maxWidth -= mMoreButtonWidth;
		if (maxWidth <= 0) {
			return false;
		}
		List<String> suggestions = mSuggestionInfo.getSuggestionsList();
		int count = suggestions.size();

		boolean calculated = false;
		int startPage = mSuggestionInfo.getPageStartIndexListSize() - 1;

		// The start of page pageIndex + 1 is already known, so this page's bounds need no new
		// entries.
		if (mSuggestionInfo.getPageStartIndexListSize() > pageIndex + 1) {
			startPage = pageIndex;
			calculated = true;
		}

		for (int i = startPage; i <= pageIndex; ++i) {
			int startIndex = mSuggestionInfo.getPageStartIndex(i);

			// Starts with one separator width; every word adds its measured width plus one
			// separator.
			float used = 0.0f + mSeparatorDrawable.getIntrinsicWidth();
			int itemCount = 0;
			int length = 0;
			float lastItemWidth = 0.0f;

			// the first word of a page is always taken, even if it does not fit
			while (used < maxWidth && startIndex + itemCount < count) {
				String word = suggestions.get(startIndex + itemCount);

				int len = word.length();
				float wordWidth = measureWordWidth(word);
				float itemWidth = wordWidth + mSeparatorDrawable.getIntrinsicWidth();
				float nextUsed = used + itemWidth;
				// Example: maxWidth 300, separator 2, words 100 wide: used goes 2, 104, 206, and a
				// third word would reach 308, so the page holds two words.
				if (nextUsed < maxWidth || itemCount == 0) {
					++itemCount;
					length += len;
					lastItemWidth = itemWidth;
					used = nextUsed;
				}
				else {
					break;
				}
			}

			// Records where the next page starts, and appends to mCnToPage the previous entry plus
			// this page's character count.
			if (!calculated) {
				mSuggestionInfo.addPageStartIndex(startIndex + itemCount);
				Vector<Integer> mCnToPage = mSuggestionInfo.mCnToPage;
				mCnToPage.add(mCnToPage.get(i) + length);
			}

			// Leftover width becomes extra lead on each side of every word. In the example above,
			// 94 remains and newLead is 94 / 2 / 2 = 23.5, which is set outright because 94 is not
			// more than 102. When more than the last item's width remains, the offset can only
			// decrease, and a lone word gets 0.
			float remained = maxWidth - used;
			float newLead = remained / itemCount / 2.0f;
			if (remained > lastItemWidth) {
				if (!(mSpacingOffset <= newLead)){
					mSpacingOffset = newLead;
				}
			} else {
				if (itemCount != 1){
					mSpacingOffset = newLead;
				}else {
					mSpacingOffset = 0.0f;
				}
			}
		}
		// Later calls for this page return early until setChineseSuggestion resets this to -1.
		mLoadedPageIndex = pageIndex;
		return true;
	}

	public boolean preparePageData(int pageIndex) {
		return mSuggestionInfo != null && mSuggestionInfo.preparePage(pageIndex);
	}

	/**
	 * Global index of the highlighted word.
	 */
	public int getActiveSuggestionIndex() {
		return mSuggestionInfo.getPageStartIndex(mPageIndex) + mSelectedIndex;
	}

	@Override
	public void onClick(View view) {
		if (view.getId() == R.id.more_btn) {
			// Clicks are ignored while an animation is flagged through setDurationAnim.
			if (mDurationAnim) {
				return;
			}
			if (mMoreExpanded) {
				collapseMorePage(true);
			} else {
				expandMorePage(true);
			}
		}
	}

	@Override
	protected void onDraw(Canvas c) {
		super.onDraw(c);
		if (isSuggestionsListEmpty()){
			return;
		}
		int startIndex = mSuggestionInfo.getPageStartIndex(mPageIndex);
		int size = mSuggestionInfo.getPageStartIndex(mPageIndex + 1) - startIndex;

		// Each word gets this lead on both sides, and its hit rectangle covers that whole width
		// plus one pixel each way.
		float lead = mMargin + mSpacingOffset;

		if (mSelectedIndex > size - 1) {
			mSelectedIndex = size - 1;
		}

		mRects.removeAllElements();
		// Drawing starts at the left padding. Baseline example: height 100, font top -30 and
		// bottom 8 give (100 - 38) / 2 + 30 = 61.
		float x = getPaddingLeft();
		// text baseline that centers the font vertically
		int baseline = (getMeasuredHeight() - (mFontMetrics.bottom - mFontMetrics.top)) / 2 - mFontMetrics.top;

		for (int i = 0; i < size; ++i) {
			String word = getSuggestionsList().get(startIndex + i);
			float w1 = mPaint.measureText(word);
			float w2 = w1 + lead * 2.0f;

			// The vector was just cleared, so one rectangle is added per word.
			if (mRects.size() < size) {
				mRects.add(new RectF());
			}
			mRects.elementAt(i).set(x - 1, baseline + mFontMetrics.top, x + w2 + 1, baseline + mFontMetrics.bottom);
			x += lead;
			// With highlighting on, the selected word is drawn bold in the typed-word color; the
			// others use the suggested color.
			if (mSelectedIndex == i && mHighlightEnabled) {
				mPaint.setColor(mTypedWordColor);
				mPaint.setTypeface(Typeface.DEFAULT_BOLD);
			} else {
				mPaint.setColor(mSuggestedColor);
				mPaint.setTypeface(Typeface.DEFAULT);
			}
			c.drawText(word, x, baseline, mPaint);
			x += (w1 + lead);
			// A separator follows every word except the last.
			if (i != size - 1) {
				x += drawSeparator(c, x);
			}
		}
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		// The more button is optional; without it no width is reserved and updateMoreButton does
		// nothing.
		mMoreButton = this.findViewById(R.id.more_btn);
		if (hasMoreButton()) {
			mMoreButtonWidth = getResources().getDimensionPixelOffset(R.dimen.pinyin_suggest_more_btn_width);
		}
	}

	@Override
	public void onHandleWindowHidden() {
		collapseMorePage(false);
	}

	@Override
	public void onHideSuggestStripView() {
		collapseMorePage(false);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Consuming every event keeps the gesture coming through to ACTION_UP, where selection
		// happens.
		handleTouch(event);
		return true;
	}

	@Override
	public void onUpdateComposingTextView(boolean isComposingEmpty) {
		if (!isComposingEmpty) {
			collapseMorePage(false);
		}
	}

	public void setChineseDefaultSuggestStripViewListener(ChineseMoreListener listener) {
		mMoreListener = listener;
	}

	@Override
	public void setChineseSuggestStripViewListener(ChineseSuggestStripViewListener listener) {
		mSuggestStripListener = listener;
	}

	@Override
	public void setChineseSuggestion(List<String> suggestions, boolean hightlight) {
		// Resetting the loaded page makes layoutPage measure page 0 afresh for the new list.
		mLoadedPageIndex = -1;
		updatePageAndSelection(0, 0, hightlight);
	}

	public void setDurationAnim(boolean durationAnim) {
		mDurationAnim = durationAnim;
	}

	public void setExtraPadding(int padding) {
		// Subtracted from the width available to words at the next layout.
		mExtraPadding = padding;
	}
}
