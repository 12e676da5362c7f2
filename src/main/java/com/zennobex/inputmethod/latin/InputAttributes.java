/*
 * Reads the input type of the field being edited into flags that are fixed once the object is
 * built. A null EditorInfo counts as TYPE_NULL. The constructor derives the password and
 * suggestion flags from the class, variation and flag bits of that one int.
 */
package com.zennobex.inputmethod.latin;

import android.text.InputType;
import android.view.inputmethod.EditorInfo;

import com.zennobex.inputmethod.latin.utils.InputTypeUtils;

/**
 * What the field being edited allows, read from its EditorInfo (null: no field).
 */
public class InputAttributes {
    public final int mInputType;
    public final boolean mIsPasswordField;
    /** False for password fields and fields that ask for no suggestions. */
    public final boolean mShouldShowSuggestions;
    /** The app gives its own completions, shown only in fullscreen mode. */
    public final boolean mApplicationSpecifiedCompletionOn;

    public InputAttributes(final EditorInfo editorInfo, final boolean isFullscreenMode) {
        final int inputType = editorInfo == null ? InputType.TYPE_NULL : editorInfo.inputType;
        mInputType = inputType;
        mIsPasswordField = InputTypeUtils.isPasswordInputType(inputType)
                || InputTypeUtils.isVisiblePasswordInputType(inputType);
        // A text field needs its class bits to equal TYPE_CLASS_TEXT exactly. TYPE_NULL and number
        // or phone classes fail this test, so they never show suggestions.
        final boolean isText = (inputType & InputType.TYPE_MASK_CLASS) == InputType.TYPE_CLASS_TEXT;
        final int variation = inputType & InputType.TYPE_MASK_VARIATION;
        // For example, TYPE_CLASS_TEXT with TYPE_TEXT_VARIATION_EMAIL_ADDRESS passes the class and
        // flag tests but fails on its variation, so suggestions are off.
        mShouldShowSuggestions = isText && !mIsPasswordField
                && (inputType & InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS) == 0
                && variation != InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS
                && variation != InputType.TYPE_TEXT_VARIATION_URI
                && variation != InputType.TYPE_TEXT_VARIATION_FILTER;
        // The auto-complete flag counts only in fullscreen mode; outside it this field is always
        // false.
        mApplicationSpecifiedCompletionOn = isFullscreenMode
                && (inputType & InputType.TYPE_TEXT_FLAG_AUTO_COMPLETE) != 0;
    }

    public boolean isUri() {
        // Both the class and the variation bits must match. A number-class input whose variation
        // bits happen to equal the URI value still returns false.
        return (mInputType & (InputType.TYPE_MASK_CLASS | InputType.TYPE_MASK_VARIATION))
                == (InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_URI);
    }
}
