/*
 * Keeps the latest composing text and input state handed in by the Chinese input logic and
 * forwards the text to the subclass's setComposingText; the two status queries only read the
 * stored state.
 */
package com.zennobex.keyboardview.keyboard.chinese;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import com.zennobex.inputmethod.latin.inputlogic.chinese.ChineseInputLogic;

/**
 * Shows the text being composed (the chosen part, then the pinyin) above the keyboard; a
 * subclass puts it into its own text view.
 */
public abstract class ChineseComposingTextView extends LinearLayout {
    /**
     * Before any call both status checks are false, since the state starts idle and the text
     * empty.
     */
    private String mCurrentComposingText = "";
    private ChineseInputLogic.ImeState mImeState = ChineseInputLogic.ImeState.STATE_IDLE;

    public ChineseComposingTextView(Context context) {
        super(context);
    }

    public ChineseComposingTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ChineseComposingTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * Called by setCurrentComposingText after the text is stored, so getCurrentComposingText
     * already returns it while this runs.
     */
    public abstract void setComposingText(String text);

    public void setDecodingInfo(ChineseInputLogic.ChineseSuggestionInfo decInfo, ChineseInputLogic.ImeState imeState) {
        // State is stored before the text is forwarded, so a subclass reading a status inside
        // setComposingText sees the new one.
        mImeState = imeState;
        setCurrentComposingText(decInfo.getComposingText());
    }

    public void setCurrentComposingText(String text) {
        mCurrentComposingText = text;
        setComposingText(text);
    }

    public String getCurrentComposingText() {
        return mCurrentComposingText;
    }

    /**
     * A part is chosen and the pinyin after it is still being typed.
     */
    public boolean isComposingStatusEditPinyin() {
        return mImeState == ChineseInputLogic.ImeState.STATE_COMPOSING;
    }

    /**
     * Only the typed pinyin is shown.
     */
    public boolean isComposingStatusShowStringLowercase() {
        return mImeState == ChineseInputLogic.ImeState.STATE_INPUT;
    }
}
