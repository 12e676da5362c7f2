/*
 * Lets InputAgent reach the InputMethodService and drive its suggestion strip. InputAgent calls
 * the strip methods only when the service implements this interface.
 */
package com.zennobex.inputlogic;

import android.inputmethodservice.InputMethodService;

import com.zennobex.inputmethod.latin.SuggestedWords;

/**
 * The service as the input logic sees it: the IME itself and its suggestion strip.
 */
public interface ImsInterface {
    InputMethodService getIME();

    void onHandleChineseSuggestionStrip(boolean isEmpty, boolean showSuggestions);

    void setNeutralSuggestionStrip();

    void showSuggestionStrip(SuggestedWords suggestedWords);
}
