/*
 * Base strip for Chinese candidates that holds the current suggestion info and hands its word list
 * to subclasses, which draw it and report picks. setChineseSuggestionInfo stores the info first
 * and then calls setChineseSuggestion, so a subclass can read getSuggestionsList during that call.
 * The hide, show, window and composing callbacks do nothing here and exist for subclasses to
 * override.
 */
package com.zennobex.keyboardview.keyboard.chinese;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

import com.zennobex.inputmethod.latin.inputlogic.chinese.ChineseInputLogic;
import com.zennobex.keyboardview.R;

import java.util.List;

public abstract class ChineseSuggestStripView extends RelativeLayout {
	/**
	 * Null until a non-null info is set; getSuggestionsList and isSuggestionsListEmpty treat null
	 * as no suggestions.
	 */
	protected ChineseInputLogic.ChineseSuggestionInfo mSuggestionInfo;

	public ChineseSuggestStripView(Context context) {
		this(context, null);
	}

	public ChineseSuggestStripView(Context context, AttributeSet attrs) {
		this(context, attrs, R.attr.suggestionStripViewStyle);
	}

	public ChineseSuggestStripView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public abstract void setChineseSuggestion(List<String> list, boolean hightlight);

	public abstract void setChineseSuggestStripViewListener(ChineseSuggestStripViewListener listener);

	public List<String> getMoreSuggestionsList(int page){
		return mSuggestionInfo.getMoreSuggestions(page);
	}

	public List<String> getSuggestionsList(){
		if (mSuggestionInfo == null){
			return null;
		}
		return mSuggestionInfo.getSuggestionsList();
	}
	public boolean isSuggestionsListEmpty(){
		return mSuggestionInfo == null || mSuggestionInfo.ismSuggestionsListEmpty();
	}

	public void setChineseSuggestionInfo(ChineseInputLogic.ChineseSuggestionInfo suggestioInfo, boolean hightlight) {
		// A null info is ignored, so the strip keeps showing the last info it had.
		if (suggestioInfo == null){
			return;
		}
		mSuggestionInfo = suggestioInfo;
		setChineseSuggestion(getSuggestionsList(), hightlight);
	}

	public void onHideSuggestStripView(){}
	public void onShowSuggestionStripView(){}
	public void onHandleWindowHidden(){}
	public void onUpdateComposingTextView(boolean isComposingEmpty){

	}
}
