package com.zennobex.inputmethod.latin.inputlogic.chinese;

/**
 * The candidate window as the pinyin engine drives it: the strip, the composing text above the
 * keyboard, and what the engine asks of the keyboard.
 */
public interface ChineseInputLogicListener {
    /**
     * Index in the whole candidate list of the highlighted candidate (space picks it).
     */
    int getActiveSuggestionIndex();

    String getCurrentComposingText();

    void handleWindowHidden();

    void hideCandidatesContainer();

    /**
     * Only an alphabet page composes pinyin; keys of the other pages go to the editor.
     */
    boolean isAlphabetKeyboard();

    boolean isComposingStatusEditPinyin();

    boolean isComposingStatusShowStringLowercase();

    void showCandidates(ChineseInputLogic.ChineseSuggestionInfo decInfo, boolean enableActiveHighlight);

    void showCandidatesContainer();

    void updateComposingText(boolean show, ChineseInputLogic.ChineseSuggestionInfo decInfo,
                             ChineseInputLogic.ImeState imeState);
}
