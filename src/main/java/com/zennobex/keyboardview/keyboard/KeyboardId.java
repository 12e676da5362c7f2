/*
 * Identifies one keyboard page and serves as the key of the page cache. Two ids are equal only
 * when every field matches, with the subtype compared by equals and the layout name by content.
 * The editor is reduced to its input type and IME options, both 0 without an editor. The hash is
 * computed once in the constructor from the same fields that equals compares, and since those
 * fields are final it stays valid.
 */
package com.zennobex.keyboardview.keyboard;

import android.view.inputmethod.EditorInfo;

import com.zennobex.language.RichInputMethodSubtype;

import java.util.Arrays;
import java.util.Locale;
import java.util.Objects;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;

/**
 * Names one keyboard: the page (element id) of a layout for a subtype, size and editor.
 */
public final class KeyboardId {
    public static final int ELEMENT_ALPHABET = 0;
    public static final int ELEMENT_ALPHABET_MANUAL_SHIFTED = 1;
    public static final int ELEMENT_ALPHABET_AUTOMATIC_SHIFTED = 2;
    public static final int ELEMENT_ALPHABET_SHIFT_LOCKED = 3;
    public static final int ELEMENT_ALPHABET_SHIFT_LOCK_SHIFTED = 4;
    public static final int ELEMENT_SYMBOLS = 5;
    public static final int ELEMENT_SYMBOLS_SHIFTED = 6;
    public static final int ELEMENT_EMOJI = 10;
    public static final int ELEMENT_ALPHABET_PAGE_2 = 27;
    public static final int ELEMENT_ALPHABET_PAGE_3 = 28;
    public static final int ELEMENT_ALPHABET_PAGE_4 = 29;
    public static final int ELEMENT_ALPHABET_NUMBER = 30;

    public final RichInputMethodSubtype mSubtype;
    @Nonnull
    public final String mLayoutName;
    public final int mElementId;
    public final int mWidth;
    public final int mHeight;
    public final int mInputType;
    public final int mImeOptions;
    public final boolean mEmojiKeyEnabled;
    public final boolean mLanguageSwitchKeyEnabled;
    public final boolean mVoiceKeyEnabled;
    public final boolean mNumberRowEnabled;
    private final int mHashCode;

    public KeyboardId(final int elementId, @Nullable final RichInputMethodSubtype subtype,
                      @Nonnull final String layoutName, final int width, final int height,
                      @Nullable final EditorInfo editorInfo, final boolean emojiKeyEnabled,
                      final boolean languageSwitchKeyEnabled, final boolean voiceKeyEnabled,
                      final boolean numberRowEnabled) {
        mElementId = elementId;
        mSubtype = subtype;
        mLayoutName = layoutName;
        mWidth = width;
        mHeight = height;
        // A null editor gives 0 for both values, so ids built without an editor match each other.
        mInputType = editorInfo == null ? 0 : editorInfo.inputType;
        mImeOptions = editorInfo == null ? 0 : editorInfo.imeOptions;
        mEmojiKeyEnabled = emojiKeyEnabled;
        mLanguageSwitchKeyEnabled = languageSwitchKeyEnabled;
        mVoiceKeyEnabled = voiceKeyEnabled;
        mNumberRowEnabled = numberRowEnabled;
        mHashCode = Arrays.hashCode(new Object[]{elementId, subtype, layoutName, width, height,
                mInputType, mImeOptions, emojiKeyEnabled, languageSwitchKeyEnabled, voiceKeyEnabled,
                numberRowEnabled});
    }

    public static boolean isOtherPageAlphabetKeyboard(final int elementId) {
        // True only for ids 27, 28 and 29.
        return elementId >= ELEMENT_ALPHABET_PAGE_2 && elementId <= ELEMENT_ALPHABET_PAGE_4;
    }

    public boolean isAlphabetKeyboard() {
        // Ids up to 4 are the plain, shifted and shift-locked alphabet pages, and the extra pages
        // 27 to 29 also count. Symbols (5, 6), emoji (10) and numbers (30) don't.
        return mElementId <= ELEMENT_ALPHABET_SHIFT_LOCK_SHIFTED
                || isOtherPageAlphabetKeyboard(mElementId);
    }

    public boolean isAlphabetShifted() {
        // Covers ids 1 to 3 only: neither the plain page 0 nor the shift-lock-shifted page 4
        // counts as shifted.
        return mElementId >= ELEMENT_ALPHABET_MANUAL_SHIFTED
                && mElementId <= ELEMENT_ALPHABET_SHIFT_LOCK_SHIFTED;
    }


    @Nonnull
    public Locale getLocale() {
        // Without a subtype the result is Locale.ROOT, which toString and the space key's language
        // label then use.
        return mSubtype == null ? Locale.ROOT : mSubtype.getLocale();
    }

    @Override
    public boolean equals(final Object o) {
        if (!(o instanceof KeyboardId)) {
            return false;
        }
        final KeyboardId other = (KeyboardId) o;
        return mElementId == other.mElementId && mWidth == other.mWidth
                && mHeight == other.mHeight && mInputType == other.mInputType
                && mImeOptions == other.mImeOptions && mEmojiKeyEnabled == other.mEmojiKeyEnabled
                && mLanguageSwitchKeyEnabled == other.mLanguageSwitchKeyEnabled
                && mVoiceKeyEnabled == other.mVoiceKeyEnabled
                && mNumberRowEnabled == other.mNumberRowEnabled
                && mLayoutName.equals(other.mLayoutName) && Objects.equals(mSubtype, other.mSubtype);
    }

    @Override
    public int hashCode() {
        return mHashCode;
    }

    @Override
    public String toString() {
        return "KeyboardId{" + mLayoutName + " element " + mElementId + " " + getLocale() + " "
                + mWidth + "x" + mHeight + " inputType " + Integer.toHexString(mInputType) + "}";
    }
}
