/*
 * Plain mutable holder for the options used when creating keyboards. Callers set every field
 * directly, and the class does no validation and derives nothing.
 */
package com.zennobex.keyboardview.keyboard;

import android.util.SparseArray;
import android.view.inputmethod.EditorInfo;

import com.zennobex.language.RichInputMethodSubtype;

/**
 * Holds the options used when creating keyboards.
 */
public final class KeyboardSettings {
    public int mKeyboardMode;
    public int mKeyboardWidth;
    public boolean mTouchCorrectionDisabled;
    public boolean mPasswordInput;
    public boolean mVoiceKeyEnabled;
    public boolean mSpellCheckerEnabled;
    public boolean mNumberRowEnabled;
    public boolean mSplitLayoutEnabled;
    public boolean mSettingsKeyHidden;
    public boolean mLanguageSwitchKeyEnabled;
    public boolean mEmojiKeyEnabled;
    public int mKeyboardHeight;
    public RichInputMethodSubtype mSubtype;
    public EditorInfo mEditorInfo;
    public int mHorizontalPadding;
    public int mLayoutStyle;
    public int mVerticalPadding;
    public String mKeyboardName;
    public String mThemeName;

    /**
     * This is the only field with a non-zero default; the other int fields start at 0.
     */
    public int mDefaultKeyboardMode =11;

    /**
     * The reference is final, but entries can still be added and removed. SparseArray maps int
     * keys to values without boxing them.
     */
    public final SparseArray<KeyboardSpecificEventCallbacks> mKeyboardCache=new SparseArray<>();
    public String mLayoutName;
}
