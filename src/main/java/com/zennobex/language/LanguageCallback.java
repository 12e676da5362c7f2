/*
 * Receives notice, with the new InputMethodSubtype, when the input language changes.
 */
package com.zennobex.language;

import android.view.inputmethod.InputMethodSubtype;

/**
 * Language change callback.
 *
 */
public interface LanguageCallback {

  public void onIMELanguageChanged(final InputMethodSubtype subtype);
}
