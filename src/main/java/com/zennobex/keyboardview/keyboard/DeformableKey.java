package com.zennobex.keyboardview.keyboard;

import android.content.Context;
import android.content.res.TypedArray;
import android.text.TextUtils;
import android.util.Log;

import com.zennobex.common.constant.Constants;
import com.zennobex.inputmethod.latin.common.StringUtils;
import com.zennobex.keyboardview.keyboard.internal.KeyDrawParams;
import com.zennobex.keyboardview.keyboard.internal.KeyboardParams;
import com.zennobex.keyboardview.keyboard.internal.KeyTextsSet;
import com.zennobex.keyboardview.keyboard.internal.KeyCodeMapper;
import com.zennobex.keyboardview.keyboard.internal.KeyStyle;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;

/**
 * Class for describing the semitic deformable key.
 */
public class DeformableKey extends Key {
    /**
     * Result of a suffix search. A fresh instance means no match, at position 0.
     */
    private static class SuffixMatch {
        SuffixMatch() {
            this.matched = false;
            this.position = 0;

        }

        boolean matched;
        int position;
    }

    private final int mode;
    @Nonnull
    private final String baseLabel;
    @Nullable
    private final String suffix;
    private ArrayList<String> suffixes;
    private final HashMap<String, String> labelTable;
    private final int mCode;
    private String inputText;

    /**
     * The constructor of suffix deformable key which used for fixed suffix only.
     *
     * @param context the context which provides resources.
     * @param baseLabel the base label text to show when there is no suffix.
     * @param suffix the suffix to be shown.
     *
     * @param keyAttrs the key attributes of the suffix key.
     * @param keyStyle the style of the suffix key.
     * @param keyboardParams the keyboard parameters.
     * @param textsSet the texts set for this key.
     *
     */
    public DeformableKey(@Nonnull final Context context,
                         @Nonnull final String baseLabel,
                         @Nullable final String suffix,
                         @Nonnull final TypedArray keyAttrs,
                         @Nonnull final KeyStyle keyStyle,
                         @Nonnull final KeyboardParams keyboardParams,
                         @Nonnull final KeyTextsSet textsSet) {
        // In fixed mode the suffix is the key's own label. getLabel may still show the base label
        // or a matched tail instead.
        super(context, suffix, keyAttrs, keyStyle, keyboardParams, textsSet);
        mode = 0;
        this.baseLabel = baseLabel;
        this.suffix = suffix;
        labelTable = null;
        // The key code follows the suffix. getCode only uses it when a match is found and the
        // suffix is non-empty.
        mCode = KeyCodeMapper.labelToCode(suffix);
        this.inputText = "";
        // Computed last because computeHashCode reads mode, mCode, the labels and the tables
        // assigned above.
        mHashCode = computeHashCode();
    }

    /**
     * The constructor of suffix deformable key which used for variable suffixes.
     * The last character of the input text is looked up in the label table to pick
     * the label of this key.
     *
     * @param context the context which provides resources.
     * @param variableSuffixes the table of suffix and label pair.
     *
     * @param keyAttrs the key attributes of the suffix key.
     * @param keyStyle the style of the suffix key.
     * @param keyboardParams the keyboard parameters.
     * @param textsSet the texts set for this key.
     *
     */
    public DeformableKey(@Nonnull final Context context,
                         @Nonnull final String variableSuffixes,
                         @Nonnull final TypedArray keyAttrs,
                         @Nonnull final KeyStyle keyStyle,
                         @Nonnull final KeyboardParams keyboardParams,
                         @Nonnull final KeyTextsSet textsSet) {
        // This label is not shown. getLabel takes the variable-mode label from labelTable using
        // the last input character.
        super(context, "SemiticDeformableKey",
              keyAttrs, keyStyle, keyboardParams, textsSet);
        mode = 1;
        baseLabel = "";
        suffix = "";

        labelTable = parseLabelTable(variableSuffixes);
        // Variable mode always reports this fixed code, because getCode returns mCode whenever
        // mode is 1.
        mCode = Constants.CODE_OUTPUT_TEXT;
        this.inputText = "";
        mHashCode = computeHashCode();
    }

    /**
     * Parse given comma separated suffix-label string to a table.
     * @param suffixLabelString the suffix-label pair string.
     * @return a map from each suffix to its label.
     */
    private HashMap<String, String> parseLabelTable(final String suffixLabelString) {
        // Entries alternate suffix and label: "a,X,b,Y" gives {a=X, b=Y}. A repeated suffix keeps
        // its last label. With an odd count, the trailing lone entry overflows labels[i + 1]. The
        // exception is logged, and the pairs read before it are kept.
        HashMap<String, String> labelTable = new HashMap<String, String>();
        int i = 0;
        String[] labels = suffixLabelString.split(",");
        try {
            while (i < labels.length) {
                labelTable.put(labels[i], labels[i + 1]);
                i += 2;
            }
        } catch (Exception e) {
            Log.e("DeformableKey", "GetConsonantAndLabelTable exception, consonantsAndLabels = "
                    + suffixLabelString + "\nexception = " + e.toString());
        }
        return labelTable;
    }

    /**
     * Find the start position of the first known suffix that ends the text.
     * @param text the target text.
     * @return the match result holding whether a suffix was found and its start position.
     */
    private SuffixMatch findSuffix(final String text) {
        // Empty or null text never matches.
        SuffixMatch match = new SuffixMatch();
        if (TextUtils.isEmpty(text)) {
            return match;
        } else {
            final int length = text.length();
            // The order of the suffixes list sets priority, not length. Each suffix can only match
            // at length - suffix.length(). For text "abc" with ["c", "bc"], "c" wins at position
            // 2. setSuffixes must have been called before a non-empty text is checked.
            for (String suffix : suffixes) {
                for (int i = length - 1; i >= 0; i--) {
                    if (text.substring(i).equals(suffix)) {
                        match.matched = true;
                        match.position = i;
                        return match;
                    }
                }
            }
            return match;
        }
    }

    /**
     * Set input text which needs to be checked suffix-label while using variable suffix mode.
     * @param text the input text.
     */
    public void setInputText(String text) {
        // Null is normalised to "", so later substring calls never see null.
        inputText = text;
        if (TextUtils.isEmpty(inputText)) {
            inputText = "";
        }
    }

    /**
     * Set all patterns for the key.
     * @param patterns all patterns as a list.
     */
    public void setSuffixes(ArrayList<String> patterns) {
        this.suffixes = patterns;
    }

    @Override
    protected int computeHashCode() {
        return Arrays.hashCode(new Object[] {
                super.computeHashCode(), mode, mCode, baseLabel, suffix, suffixes, labelTable });
    }

    @Override
    public int getCode() {
        // Fixed mode: with no match, the code comes from the base label. With a match and an empty
        // suffix, it comes from the matched tail. Otherwise it is the suffix code, even though the
        // label is tail plus suffix.
        int resultCode = mCode;
        if (mode != 1) {
            SuffixMatch match = findSuffix(inputText);
            String defaultLabel = baseLabel;
            if (!match.matched) {
                resultCode = KeyCodeMapper.labelToCode(defaultLabel);
                return resultCode;
            }
            if (TextUtils.isEmpty(suffix)) {
                defaultLabel = inputText.substring(match.position);
                resultCode = KeyCodeMapper.labelToCode(defaultLabel);
                return resultCode;
            }
            return resultCode;
        }
        return mCode;
    }

    @Override
    @Nullable
    public String getLabel() {
        // A forced display label takes precedence over the deformable logic.
        if (getForceKeyDisplayLabel() != null)
            return getForceKeyDisplayLabel();

        // Fixed mode: for text "kab", matched suffix "ab" and suffix "y", the label is "aby".
        if (mode != 1) {
            SuffixMatch match = findSuffix(this.inputText);
            String defaultLabel = baseLabel;
            if (!match.matched)
                return defaultLabel;
            if (TextUtils.isEmpty(suffix))
                return this.inputText.substring(match.position);
            return this.inputText.substring(match.position) + suffix;
        } else {
            if (TextUtils.isEmpty(this.inputText))
                return "";
            // Only the last UTF-16 char is looked up. For table {a=X} and text "ba", the label is
            // "X". A missing entry gives "".
            String newLabel = this.labelTable.get(
                    this.inputText.substring(this.inputText.length() - 1));
            if (TextUtils.isEmpty(newLabel))
                newLabel = "";
            return newLabel;
        }
    }

    @Override
    protected int getNoFollowKeyRatioFlagTextSize(final KeyDrawParams params) {
        // Any visible label is drawn at letter size. An empty label falls back to label size.
        return StringUtils.codePointCount(getLabel()) > 0
                ? params.mLetterSize : params.mLabelSize;
    }

    @Override
    @Nullable
    public String getOutputText() {
        // Fixed mode emits text only for labels longer than one code point. A single character
        // returns null, so the key code is used instead.
        if (mode != 1)
            return StringUtils.codePointCount(getLabel()) > 1 ? getLabel() : null;
        else
            return getLabel();
    }

    /**
     * A variable-suffix key's syllable is a new form of the character before the cursor that its
     * label was made from, and takes that character's place.
     */
    public boolean replacesCharacterBeforeCursor() {
        return mode == 1;
    }

    @Override
    public String getPreviewLabel() {
        // always return visible label for preview
        return getLabel();
    }

    @Override
    public int selectTextColor(final KeyDrawParams params) {
        // Deformable keys use their own text color unless only a distinct suffix is shown
        if (mode != 1) {
            String currentLabel = getLabel();
            currentLabel = TextUtils.isEmpty(currentLabel) ? "" : currentLabel;
            // The base key colour is used only when exactly the suffix is showing and it differs
            // from the base label.
            if (currentLabel.equals(this.suffix) && !this.baseLabel.equals(this.suffix))
                return super.selectTextColor(params);
            else
                return params.mDeformableKeyTextColor;
        } else {
            return params.mDeformableKeyTextColor;
        }

    }
}
