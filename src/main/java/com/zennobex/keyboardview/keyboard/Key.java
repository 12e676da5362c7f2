/*
 * Models one key. The constructors turn a cell and its gaps into the visible rectangle; the XML
 * constructor also resolves label, code, output text, more keys and flags from the key's
 * attributes, style and text set, advancing the row cursor in KeyboardParams. Drawing code asks
 * the select methods for background, colour, font and sizes from the flags and KeyDrawParams, and
 * KeyDetector asks isOnKey. The hash is fixed at construction, while pressed, enabled, forced
 * label, hit range and emoji overrides change later without affecting it.
 */
package com.zennobex.keyboardview.keyboard;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;

import com.zennobex.common.constant.Constants;
import com.zennobex.inputmethod.latin.common.StringUtils;
import com.zennobex.inputmethod.latin.utils.ResourceUtils;
import com.zennobex.keyboardview.R;
import com.zennobex.keyboardview.keyboard.internal.EmojiMoreKey;
import com.zennobex.keyboardview.keyboard.internal.KeyCodeMapper;
import com.zennobex.keyboardview.keyboard.internal.KeyDrawContext;
import com.zennobex.keyboardview.keyboard.internal.KeyDrawParams;
import com.zennobex.keyboardview.keyboard.internal.KeyStyle;
import com.zennobex.keyboardview.keyboard.internal.KeyTextsSet;
import com.zennobex.keyboardview.keyboard.internal.KeyboardIconsSet;
import com.zennobex.keyboardview.keyboard.internal.KeyboardParams;
import com.zennobex.keyboardview.theme.external.ExternalThemeInfo;

import java.util.Arrays;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;

/**
 * One key of a keyboard: its place, code, label, hint, icon, more keys and flags, and whether it
 * is pressed. Keys are compared by identity; their hash is mHashCode.
 */
public class Key {
    // Label flags (attr keyLabelFlags).
    public static final int LABEL_FLAG_ALIGN_HINT_LABEL_TO_BOTTOM = 0x02;
    public static final int LABEL_FLAG_FONT_NORMAL = 0x10;
    public static final int LABEL_FLAG_FONT_MONO_SPACE = 0x20;
    public static final int LABEL_FLAG_FOLLOW_KEY_LETTER_RATIO = 0x40;
    public static final int LABEL_FLAG_FOLLOW_KEY_LABEL_RATIO = 0x80;
    public static final int LABEL_FLAG_FOLLOW_KEY_HINT_LABEL_RATIO = 0x100;
    public static final int LABEL_FLAG_HAS_POPUP_HINT = 0x200;
    public static final int LABEL_FLAG_HAS_SHIFTED_LETTER_HINT = 0x400;
    public static final int LABEL_FLAG_HAS_HINT_LABEL = 0x800;
    public static final int LABEL_FLAG_ALIGN_HINT_LABEL_TO_CENTER_VERTICAL = 0x1000;
    public static final int LABEL_FLAG_SMALL_ICON = 0x2000;
    public static final int LABEL_FLAG_AUTO_SCALE = 0x4000;
    public static final int LABEL_FLAG_PRESERVE_CASE = 0x8000;
    public static final int LABEL_FLAG_SHIFTED_LETTER_ACTIVATED = 0x10000;
    public static final int LABEL_FLAG_FOLLOW_FUNCTIONAL_TEXT_COLOR = 0x20000;
    public static final int LABEL_FLAG_KEEP_BACKGROUND_ASPECT_RATIO = 0x40000;
    public static final int LABEL_FLAG_CUSTOM_ACTION_LABEL = 0x80000;

    // Action flags (attr keyActionFlags).
    public static final int ACTION_FLAG_IS_REPEATABLE = 0x01;
    public static final int ACTION_FLAG_NO_KEY_PREVIEW = 0x02;
    public static final int ACTION_FLAG_ALT_CODE_WHILE_TYPING = 0x04;
    public static final int ACTION_FLAG_ENABLE_LONG_PRESS = 0x08;

    // More keys flags (attr moreKeysFlags).
    public static final int MORE_KEYS_FLAG_FIXED_COLUMN = 0x01;
    public static final int MORE_KEYS_FLAG_FIXED_ORDER = 0x02;
    public static final int MORE_KEYS_FLAG_HAS_LABELS = 0x04;
    public static final int MORE_KEYS_FLAG_NEEDS_DIVIDERS = 0x08;

    // Background types (attr backgroundType).
    public static final int BACKGROUND_TYPE_EMPTY = 0;
    public static final int BACKGROUND_TYPE_NORMAL = 1;
    public static final int BACKGROUND_TYPE_FUNCTIONAL = 2;
    public static final int BACKGROUND_TYPE_STICKY_OFF = 3;
    public static final int BACKGROUND_TYPE_STICKY_ON = 4;
    public static final int BACKGROUND_TYPE_ACTION = 5;
    public static final int BACKGROUND_TYPE_SPACEBAR = 6;

    /**
     * Drawable state sets for selectBackgroundDrawable; the empty set gives the plain look.
     */
    private static final int[] STATE_NORMAL = {};
    private static final int[] STATE_PRESSED = {android.R.attr.state_pressed};
    private static final int[] STATE_CHECKED = {android.R.attr.state_checked};
    private static final int[] STATE_CHECKED_PRESSED = {android.R.attr.state_checked,
            android.R.attr.state_pressed};

    private final int mCode;
    @Nullable
    private final String mLabel;
    @Nullable
    private final String mHintLabel;
    @Nullable
    private final String mOutputText;
    private final int mIconId;
    private final int mLabelFlags;
    private final int mActionFlags;
    private final int mBackgroundType;
    /**
     * mX, mY, mWidth and mHeight describe the visible key, which is the cell less its gaps;
     * isOnKey tests the full cell instead.
     */
    private final int mX;
    private final int mY;
    private final int mWidth;
    private final int mHeight;
    private final int mHorizontalGap;
    private final int mVerticalGap;
    @Nullable
    private final EmojiMoreKey[] mMoreKeys;
    private final int mMoreKeysColumn;
    private final int mMoreKeysFlags;
    @Nullable
    private final KeyDrawContext mKeyVisualAttributes;

    /**
     * Vertical hit range, at first the row's full height including the vertical gap; markAsTopEdge
     * and markAsBottomEdge stretch it into the keyboard padding.
     */
    private int mHitTop;
    private int mHitBottom;
    /**
     * Set once at the end of each constructor, after every field it reads has been assigned.
     */
    protected int mHashCode;
    private boolean mPressed;
    private boolean mEnabled = true;
    /**
     * Press point relative to the key's top left, set by onPressed.
     */
    private int mDownX;
    private int mDownY;
    @Nullable
    private String mForceKeyDisplayLabel;

    /**
     * -1 means no emoji code override, so getEmojiCode falls back to mCode.
     */
    private int mEmojiCode = -1;
    @Nullable
    private String mEmojiLabel;
    @Nullable
    private String mEmojiOutputText;
    @Nullable
    private EmojiMoreKey[] mEmojiMoreKeys;

    /**
     * A key made in code: more keys, custom keys, spacers. x and y are the top left of its cell
     * including the gaps.
     */
    public Key(@Nullable final String label, final int iconId, final int code,
               @Nullable final String outputText, @Nullable final String hintLabel,
               final int labelFlags, final int backgroundType, final int x, final int y,
               final int width, final int height, final int horizontalGap, final int verticalGap) {
        mLabel = label;
        mIconId = iconId;
        mCode = code;
        mOutputText = outputText;
        mHintLabel = hintLabel;
        mLabelFlags = labelFlags;
        // Keys built here have no action flags and no more keys, so isRepeatable and
        // isLongPressEnabled are false for them.
        mActionFlags = 0;
        mBackgroundType = backgroundType;
        mHorizontalGap = horizontalGap;
        mVerticalGap = verticalGap;
        // Half the horizontal gap goes on the left and the width loses the whole gap; e.g. x 0,
        // width 100, gap 10 give mX 5 and mWidth 90, while the cell still spans 0 to 100.
        mX = x + horizontalGap / 2;
        // y is not shifted, so the whole vertical gap lies below the key; only the height loses
        // it.
        mY = y;
        mWidth = width - horizontalGap;
        mHeight = height - verticalGap;
        mMoreKeys = null;
        mMoreKeysColumn = 0;
        mMoreKeysFlags = 0;
        mKeyVisualAttributes = null;
        // The hit range starts as the full cell height, gap included.
        mHitTop = y;
        mHitBottom = y + height;
        mHashCode = computeHashCode();
    }

    /**
     * A key of a keyboard layout XML: keyAttrs is its <Key> element read with
     * R.styleable.Keyboard_Key. It takes the place params.mCurrentX, params.mCurrentY of the row
     * being built, with the row's height. A null label is read from the keyLabel attribute.
     */
    public Key(@Nullable final Context context, @Nullable final String label,
               @Nonnull final TypedArray keyAttrs, @Nonnull final KeyStyle style,
               @Nonnull final KeyboardParams params, @Nonnull final KeyTextsSet textsSet) {
        final int rowHeight = params.mCurrentRowHeight;
        mHorizontalGap = params.mHorizontalGap;
        mVerticalGap = params.mVerticalGap;
        // keyWidth is a dimension or a fraction of mBaseWidth; without it, mDefaultKeyWidth is
        // used.
        final int keyWidth = ResourceUtils.getDimensionOrFraction(keyAttrs,
                R.styleable.Keyboard_Key_keyWidth, params.mBaseWidth, params.mDefaultKeyWidth);
        // -1 marks an absent keyXPos, since a given position is 0 or more.
        final int keyXPos = ResourceUtils.getDimensionOrFraction(keyAttrs,
                R.styleable.Keyboard_Key_keyXPos, params.mBaseWidth, -1);
        // A given position counts from the left padding, e.g. padding 8 and keyXPos 50 put the
        // cell at 58; otherwise the key follows the previous one at mCurrentX.
        final int x = keyXPos >= 0 ? params.mLeftPadding + keyXPos : params.mCurrentX;
        mX = x + mHorizontalGap / 2;
        mY = params.mCurrentY;
        mWidth = keyWidth - mHorizontalGap;
        mHeight = rowHeight - mVerticalGap;
        mHitTop = mY;
        mHitBottom = mY + rowHeight;
        // The cursor moves to the cell's right edge, gap included, so the next key's cell starts
        // exactly where this one ends.
        params.mCurrentX = x + keyWidth;

        // The row's label flags are ORed in, so a row can add flags to a key but cannot clear the
        // key's own.
        mLabelFlags = style.getInt(keyAttrs, R.styleable.Keyboard_Key_keyLabelFlags, 0)
                | params.mKeyLabelFlagsOfRow;
        mActionFlags = style.getInt(keyAttrs, R.styleable.Keyboard_Key_keyActionFlags, 0);
        final int backgroundType = style.getInt(keyAttrs, R.styleable.Keyboard_Key_backgroundType,
                BACKGROUND_TYPE_NORMAL);
        mIconId = KeyboardIconsSet.getIconId(style.getString(keyAttrs, R.styleable.Keyboard_Key_keyIcon));
        // Labels are upper-cased only on a shifted alphabet keyboard and only when the key doesn't
        // preserve case; a null mId never shifts.
        final boolean shifted = params.mId != null && params.mId.isAlphabetShifted()
                && (mLabelFlags & LABEL_FLAG_PRESERVE_CASE) == 0;
        // A label passed in wins over the keyLabel attribute and is not resolved through textsSet.
        String keyLabel = label != null ? label
                : textsSet.resolve(style.getString(keyAttrs, R.styleable.Keyboard_Key_keyLabel));
        if (shifted && keyLabel != null) {
            // Case is mapped with the keyboard's locale, not the device default, as upper-casing
            // rules differ between languages.
            keyLabel = keyLabel.toUpperCase(params.getLocale());
        }
        mLabel = keyLabel;
        mHintLabel = textsSet.resolve(style.getString(keyAttrs, R.styleable.Keyboard_Key_keyHintLabel));
        final String codeSpec = style.getString(keyAttrs, R.styleable.Keyboard_Key_code);
        final String outputText = textsSet.resolve(style.getString(keyAttrs, R.styleable.Keyboard_Key_keyOutputText));
        // The code is chosen in this order: an explicit code attribute, then CODE_OUTPUT_TEXT when
        // output text is given, else the code mapped from the label as possibly upper-cased above.
        int code = codeSpec != null ? KeyCodeMapper.labelToCode(codeSpec)
                : outputText != null ? Constants.CODE_OUTPUT_TEXT
                : KeyCodeMapper.labelToCode(mLabel);
        // When the code attribute itself maps to CODE_OUTPUT_TEXT but no output text is given, the
        // label becomes the text to output.
        if (code == Constants.CODE_OUTPUT_TEXT && outputText == null) {
            mOutputText = mLabel;
        } else {
            mOutputText = outputText;
        }
        // CODE_NOT_UNSPECIFIED from the mapper is stored as CODE_UNSPECIFIED, so getCode never
        // returns it.
        mCode = code == Constants.CODE_NOT_UNSPECIFIED ? Constants.CODE_UNSPECIFIED : code;
        // A sticky shift key is on while the shift is locked.
        final boolean locked = params.mId != null
                && (params.mId.mElementId == KeyboardId.ELEMENT_ALPHABET_SHIFT_LOCKED
                || params.mId.mElementId == KeyboardId.ELEMENT_ALPHABET_SHIFT_LOCK_SHIFTED);
        // Only the shift key swaps a sticky-off background for sticky-on, and only on the two
        // shift-locked keyboards; every other key keeps its type.
        mBackgroundType = backgroundType == BACKGROUND_TYPE_STICKY_OFF && locked
                && mCode == Constants.CODE_SHIFT ? BACKGROUND_TYPE_STICKY_ON : backgroundType;
        // The locale is passed only when the label was upper-cased, otherwise null.
        mMoreKeys = EmojiMoreKey.parse(textsSet.resolve(
                style.getString(keyAttrs, R.styleable.Keyboard_Key_moreKeys)),
                shifted ? params.getLocale() : null);
        // maxMoreKeysColumn falls back to the keyboard's mMaxMoreKeysColumn.
        mMoreKeysColumn = style.getInt(keyAttrs, R.styleable.Keyboard_Key_maxMoreKeysColumn,
                params.mMaxMoreKeysColumn);
        mMoreKeysFlags = style.getInt(keyAttrs, R.styleable.Keyboard_Key_moreKeysFlags, 0);
        mKeyVisualAttributes = KeyDrawContext.fromTypedArray(keyAttrs);
        // Must stay last, because computeHashCode reads every final field set above.
        mHashCode = computeHashCode();
    }

    /**
     * Mixes geometry, code, labels, icon, background type, more-keys content, output text and
     * flags, leaving out all mutable state so the hash never changes. It runs from Key's
     * constructors, so an override in a subclass runs before that subclass's own fields are set.
     */
    protected int computeHashCode() {
        return Arrays.hashCode(new Object[]{mX, mY, mWidth, mHeight, mCode, mLabel, mHintLabel,
                mIconId, mBackgroundType, mMoreKeys == null ? null : Arrays.hashCode(mMoreKeys),
                mOutputText, mActionFlags, mLabelFlags});
    }

    @Override
    public int hashCode() {
        return mHashCode;
    }

    @Override
    public String toString() {
        // Uses getLabel, so a forced display label shows up here too.
        return "Key(" + getCode() + "," + getLabel() + " at " + mX + "," + mY + " " + mWidth + "x"
                + mHeight + ")";
    }

    public int getCode() {
        return mCode;
    }

    @Nullable
    public String getLabel() {
        // The forced label also feeds getPreviewLabel, toString and the text-size choice.
        return mForceKeyDisplayLabel != null ? mForceKeyDisplayLabel : mLabel;
    }

    @Nullable
    public String getHintLabel() {
        return mHintLabel;
    }

    @Nullable
    public String getOutputText() {
        return mOutputText;
    }

    public String getPreviewLabel() {
        return getLabel();
    }

    @Nullable
    public String getForceKeyDisplayLabel() {
        return mForceKeyDisplayLabel;
    }

    public void setForceKeyDisplayLabel(@Nullable final String label) {
        mForceKeyDisplayLabel = label;
    }

    public int getIconId() {
        return mIconId;
    }

    @Nullable
    public Drawable getIcon(@Nonnull final KeyboardIconsSet iconSet, final int alpha) {
        // Returns null when the icon set has no drawable for mIconId; otherwise the given alpha is
        // applied to the drawable before it is returned.
        final Drawable icon = iconSet.getIconDrawable(mIconId);
        if (icon != null) {
            icon.setAlpha(alpha);
        }
        return icon;
    }

    public int getX() {
        return mX;
    }

    public int getY() {
        return mY;
    }

    public int getWidth() {
        return mWidth;
    }

    public int getHeight() {
        return mHeight;
    }

    /**
     * The draw box equals the key box here; both exclude the gaps.
     */
    public int getDrawX() {
        return mX;
    }

    public int getDrawWidth() {
        return mWidth;
    }

    public int getDownX() {
        return mDownX;
    }

    public int getDownY() {
        return mDownY;
    }

    public boolean isSpacer() {
        return false;
    }

    public boolean isPressed() {
        return mPressed;
    }

    /**
     * The touch point of the press, relative to the keyboard, is kept for the click effect.
     */
    public void onPressed(final int downX, final int downY) {
        mPressed = true;
        // Stored relative to the key's top left: a press at x 130 on a key with mX 100 gives
        // mDownX 30.
        mDownX = downX - mX;
        mDownY = downY - mY;
    }

    public void onReleased() {
        mPressed = false;
    }

    public boolean isEnabled() {
        return mEnabled;
    }

    public void setEnabled(final boolean enabled) {
        mEnabled = enabled;
    }


    public boolean isRepeatable() {
        return (mActionFlags & ACTION_FLAG_IS_REPEATABLE) != 0;
    }


    public boolean altCodeWhileTyping() {
        return (mActionFlags & ACTION_FLAG_ALT_CODE_WHILE_TYPING) != 0;
    }

    public boolean isLongPressEnabled() {
        // Long press is on either by flag or because the key has more keys to show.
        return (mActionFlags & ACTION_FLAG_ENABLE_LONG_PRESS) != 0 || getMoreKeysLength() > 0;
    }

    /**
     * The squared distance from the point to the nearest edge of the key, 0 inside it.
     */
    public int squaredDistanceToEdge(final int x, final int y) {
        final int left = mX;
        final int right = mX + mWidth;
        final int top = mY;
        final int bottom = mY + mHeight;
        // Each coordinate is clamped to the key's visible edges. E.g. for a key at mX 100 with
        // width 50, a point at x 170 inside the vertical span gives edgeX 150, dx 20, dy 0 and a
        // result of 400.
        final int edgeX = x < left ? left : Math.min(x, right);
        final int edgeY = y < top ? top : Math.min(y, bottom);
        final int dx = x - edgeX;
        final int dy = y - edgeY;
        return dx * dx + dy * dy;
    }

    /**
     * True when the point falls in the key's cell, gaps included. A key on the top or bottom row
     * reaches the keyboard's edge.
     */
    public boolean isOnKey(final int x, final int y) {
        // The cell reaches half the gap to the left and (gap+1)/2 to the right, so an odd gap
        // splits without a hole or overlap. E.g. gap 5 adds 2 on the left and 3 on the right, and
        // the right bound is exclusive.
        return x >= mX - mHorizontalGap / 2 && x < mX + mWidth + (mHorizontalGap + 1) / 2
                && y >= mHitTop && y < mHitBottom;
    }

    public void markAsTopEdge(@Nonnull final KeyboardParams params) {
        // Reaches up into the keyboard's top padding, so a touch there still hits the top row.
        mHitTop = mY - params.mTopPadding;
    }

    public void markAsBottomEdge(@Nonnull final KeyboardParams params) {
        // mY + mHeight + mVerticalGap is the bottom of the row's cell; the bottom padding is added
        // below that.
        mHitBottom = mY + mHeight + mVerticalGap + params.mBottomPadding;
    }

    @Nullable
    public KeyDrawContext getVisualAttributes() {
        return mKeyVisualAttributes;
    }


    public boolean isFunctional() {
        // Sticky and action keys count as functional too, for both the background and the text
        // colour.
        return mBackgroundType == BACKGROUND_TYPE_FUNCTIONAL
                || mBackgroundType == BACKGROUND_TYPE_STICKY_OFF
                || mBackgroundType == BACKGROUND_TYPE_STICKY_ON
                || mBackgroundType == BACKGROUND_TYPE_ACTION;
    }

    /**
     * Picks the background for the key's type and sets the drawable's state from the pressed and
     * sticky flags.
     */
    @Nullable
    public Drawable selectBackgroundDrawable(@Nullable final Drawable keyBackground,
                                             @Nullable final Drawable functionalKeyBackground,
                                             @Nullable final Drawable spacebarBackground) {
        final Drawable background;
        if (mBackgroundType == BACKGROUND_TYPE_SPACEBAR) {
            background = spacebarBackground;
        } else if (isFunctional()) {
            background = functionalKeyBackground;
        } else {
            background = keyBackground;
        }
        if (background != null) {
            // Only a sticky-on key is drawn checked; pressed is combined with it, giving four
            // state sets.
            final boolean checked = mBackgroundType == BACKGROUND_TYPE_STICKY_ON;
            background.setState(checked ? (mPressed ? STATE_CHECKED_PRESSED : STATE_CHECKED)
                    : (mPressed ? STATE_PRESSED : STATE_NORMAL));
        }
        return background;
    }

    /**
     * The theme's animated backgrounds for the key's type, as selectBackgroundDrawable picks.
     */
    @Nullable
    public ExternalThemeInfo.LottieDrawableInfo[] selectLottieDrawableInfo(
            @Nullable final ExternalThemeInfo.LottieDrawableInfo[] keyInfos,
            @Nullable final ExternalThemeInfo.LottieDrawableInfo[] functionalKeyInfos,
            @Nullable final ExternalThemeInfo.LottieDrawableInfo[] spacebarInfos) {
        if (mBackgroundType == BACKGROUND_TYPE_SPACEBAR) {
            return spacebarInfos;
        }
        // Follows the same order as selectBackgroundDrawable: spacebar first, then the functional
        // types, then normal.
        return isFunctional() ? functionalKeyInfos : keyInfos;
    }

    public int selectTextColor(@Nonnull final KeyDrawParams params) {
        // A disabled key gets the inactivated colour whatever its flags or type.
        if (!mEnabled) {
            return params.mTextInactivatedColor;
        }
        if ((mLabelFlags & LABEL_FLAG_FOLLOW_FUNCTIONAL_TEXT_COLOR) != 0 || isFunctional()) {
            return params.mFunctionalTextColor;
        }
        return params.mTextColor;
    }

    public Typeface selectTypeface(@Nonnull final KeyDrawParams params) {
        // If both font flags are set, the normal font wins.
        if ((mLabelFlags & LABEL_FLAG_FONT_NORMAL) != 0) {
            return Typeface.DEFAULT;
        }
        if ((mLabelFlags & LABEL_FLAG_FONT_MONO_SPACE) != 0) {
            return Typeface.MONOSPACE;
        }
        return params.mTypeface;
    }

    public int selectTextSize(@Nonnull final KeyDrawParams params) {
        // The first ratio flag found wins: letter before label before hint label.
        if ((mLabelFlags & LABEL_FLAG_FOLLOW_KEY_LETTER_RATIO) != 0) {
            return params.mLetterSize;
        }
        if ((mLabelFlags & LABEL_FLAG_FOLLOW_KEY_LABEL_RATIO) != 0) {
            return params.mLabelSize;
        }
        if ((mLabelFlags & LABEL_FLAG_FOLLOW_KEY_HINT_LABEL_RATIO) != 0) {
            return params.mHintLabelSize;
        }
        return getNoFollowKeyRatioFlagTextSize(params);
    }

    protected int getNoFollowKeyRatioFlagTextSize(@Nonnull final KeyDrawParams params) {
        // Without a ratio flag, a label of one code point is sized as a letter and anything longer
        // as a label.
        return StringUtils.codePointCount(getLabel()) == 1 ? params.mLetterSize : params.mLabelSize;
    }

    public int selectHintTextSize(@Nonnull final KeyDrawParams params) {
        // Same precedence as selectHintTextColor: hint label, then shifted-letter hint, then plain
        // hint letter.
        if (hasHintLabel()) {
            return params.mHintLabelSize;
        }
        if (hasShiftedLetterHint()) {
            return params.mShiftedLetterHintSize;
        }
        return params.mHintLetterSize;
    }

    public int selectHintTextColor(@Nonnull final KeyDrawParams params) {
        if (hasHintLabel()) {
            return params.mHintLabelColor;
        }
        if (hasShiftedLetterHint()) {
            return (mLabelFlags & LABEL_FLAG_SHIFTED_LETTER_ACTIVATED) != 0
                    ? params.mShiftedLetterHintActivatedColor
                    : params.mShiftedLetterHintInactivatedColor;
        }
        return params.mHintLetterColor;
    }

    public boolean hasHintLabel() {
        return (mLabelFlags & LABEL_FLAG_HAS_HINT_LABEL) != 0;
    }

    public boolean hasShiftedLetterHint() {
        // The flag alone isn't enough: an empty or null hint label gives false.
        return (mLabelFlags & LABEL_FLAG_HAS_SHIFTED_LETTER_HINT) != 0
                && !TextUtils.isEmpty(mHintLabel);
    }

    public boolean hasHintLetter() {
        // A non-empty hint with neither hint flag is drawn as a plain hint letter.
        return !TextUtils.isEmpty(mHintLabel) && !hasHintLabel() && !hasShiftedLetterHint();
    }

    public boolean hasPopupHint() {
        return (mLabelFlags & LABEL_FLAG_HAS_POPUP_HINT) != 0;
    }

    public boolean isAlignHintLabelToCenterVertical(final int defaultLabelFlags) {
        // The keyboard's default label flags are ORed in, so either the key or the keyboard can
        // turn this on.
        return ((mLabelFlags | defaultLabelFlags) & LABEL_FLAG_ALIGN_HINT_LABEL_TO_CENTER_VERTICAL) != 0;
    }

    public boolean isAlignHintLabelToBottom(final int defaultLabelFlags) {
        return ((mLabelFlags | defaultLabelFlags) & LABEL_FLAG_ALIGN_HINT_LABEL_TO_BOTTOM) != 0;
    }

    public boolean needsToKeepBackgroundAspectRatio(final int defaultLabelFlags) {
        return ((mLabelFlags | defaultLabelFlags) & LABEL_FLAG_KEEP_BACKGROUND_ASPECT_RATIO) != 0;
    }

    public boolean isSmallIcon() {
        return (mLabelFlags & LABEL_FLAG_SMALL_ICON) != 0;
    }

    public boolean needsAutoScale() {
        return (mLabelFlags & LABEL_FLAG_AUTO_SCALE) != 0;
    }

    public boolean hasCustomActionLabel() {
        return (mLabelFlags & LABEL_FLAG_CUSTOM_ACTION_LABEL) != 0;
    }

    @Nullable
    public EmojiMoreKey[] getMoreKeys() {
        return mMoreKeys;
    }

    public int getMoreKeysLength() {
        return mMoreKeys == null ? 0 : mMoreKeys.length;
    }

    public int getMoreKeysColumnNumber() {
        // Returns at least one column, even when the attribute gives 0.
        return Math.max(1, mMoreKeysColumn);
    }

    public int getMoreKeyLabelFlags() {
        // Labels in the more keys are then sized by the label ratio.
        return hasLabelsInMoreKeys() ? LABEL_FLAG_FOLLOW_KEY_LABEL_RATIO : 0;
    }

    public boolean hasLabelsInMoreKeys() {
        return (mMoreKeysFlags & MORE_KEYS_FLAG_HAS_LABELS) != 0;
    }

    public boolean needsDividersInMoreKeys() {
        return (mMoreKeysFlags & MORE_KEYS_FLAG_NEEDS_DIVIDERS) != 0;
    }

    public boolean isMoreKeysFixedColumn() {
        return (mMoreKeysFlags & MORE_KEYS_FLAG_FIXED_COLUMN) != 0;
    }

    public boolean isMoreKeysFixedOrder() {
        return (mMoreKeysFlags & MORE_KEYS_FLAG_FIXED_ORDER) != 0;
    }

    // Emoji overrides, set by the emoji palette when a variant is chosen.
    public String getEmojiLabel() {
        // Each emoji getter falls back to the key's own value while no override is set.
        return mEmojiLabel != null ? mEmojiLabel : getLabel();
    }

    public void setEmojiLabel(@Nullable final String label) {
        mEmojiLabel = label;
    }

    public int getEmojiCode() {
        // Calling setEmojiCode(-1) clears the override.
        return mEmojiCode != -1 ? mEmojiCode : getCode();
    }

    public void setEmojiCode(final int code) {
        mEmojiCode = code;
    }

    public String getEmojiOutputText() {
        return mEmojiOutputText != null ? mEmojiOutputText : getOutputText();
    }

    public void setEmojiOutputText(@Nullable final String outputText) {
        mEmojiOutputText = outputText;
    }

    @Nullable
    public EmojiMoreKey[] getEmojiMoreKeys() {
        return mEmojiMoreKeys != null ? mEmojiMoreKeys : getMoreKeys();
    }

    public void setEmojiMoreKeys(@Nullable final String[] moreKeys) {
        // The array is joined with commas and parsed like a moreKeys attribute, with no locale;
        // passing null clears the override.
        mEmojiMoreKeys = moreKeys == null ? null
                : EmojiMoreKey.parse(TextUtils.join(",", moreKeys), null);
    }

    /**
     * An empty cell, drawn without background or label and never hit.
     */
    public static class Spacer extends Key {
        public Spacer(@Nonnull final KeyboardParams params, final int x, final int y,
                      final int width, final int height) {
            // Zero gaps make the visible box equal the cell. detectHitKey skips spacers, so the
            // unspecified code is never reported from a touch.
            super(null, 0, Constants.CODE_UNSPECIFIED, null, null, 0, BACKGROUND_TYPE_EMPTY,
                    x, y, width, height, 0, 0);
        }

        @Override
        public boolean isSpacer() {
            return true;
        }
    }
}
