/*
 * Resolves the drawables, colors, typefaces, sizes and integers that keyboard views draw with. It
 * asks the current KeyboardTheme first and falls back to caller-supplied defaults, styled
 * attributes or Android style resources. Public getters dispatch on theme.getThemeType(): an
 * EXTERNAL theme is cast to ExternalTheme and its ExternalThemeInfo is read through integer id
 * switches, a CUSTOM theme goes to its own helpers, and any other type goes straight to the
 * fallback. Colors use the string "unknown" as the "no themed value" marker, and numeric lookups
 * use Float.MIN_VALUE, Integer.MIN_VALUE or -1.0f. When a background is built from Lottie
 * animations, the info used is stored and handed back by consumeLottieDrawableInfo or
 * consumeLottieDrawableInfos.
 */
package com.zennobex.keyboardview.keyboard;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;

import androidx.core.content.ContextCompat;

import com.airbnb.lottie.LottieDrawable;
import com.zennobex.inputmethod.latin.settings.Settings;
import com.zennobex.inputmethod.latin.utils.ResourceUtils;
import com.zennobex.keyboardview.R;
import com.zennobex.keyboardview.keyboard.internal.KeyboardIconsSet;
import com.zennobex.keyboardview.theme.KeyboardTheme;
import com.zennobex.keyboardview.theme.external.ExternalTheme;
import com.zennobex.keyboardview.theme.external.ExternalThemeInfo;

/**
 * An instance is bound to one theme for its whole life. The two Lottie fields are its only mutable
 * state, and each Lottie build overwrites one of them, so a consume call returns only the most
 * recent build's info.
 */
public class ThemeDrawableResolver {
    /**
     * A single shared instance, returned by getStyleDrawable whenever the theme style has no
     * module style, so every such caller receives the same object.
     */
    private static final Drawable TRANSPARENT_DRAWABLE = new ColorDrawable(Color.TRANSPARENT);

    /**
     * Fixed at construction and read by every dispatcher for its type, style id or border mode, so
     * a resolver never follows a later theme change.
     */
    private final KeyboardTheme theme;
    /**
     * Infos behind the last state-list background built by createStateLottieDrawable: index 0 is
     * the default state and index 1 the pressed state. Both consume methods clear this field.
     */
    private ExternalThemeInfo.LottieDrawableInfo[] lottieBackgroundInfos;
    /**
     * Info behind the last single Lottie drawable built by createLottieDrawable. It is set even
     * when that info was null, and both consume methods clear it.
     */
    private ExternalThemeInfo.LottieDrawableInfo lottieInfo;

    /**
     * Takes the theme from the KeyboardSwitcher singleton at the moment of construction; a theme
     * switched in later is not seen by this instance.
     */
    public ThemeDrawableResolver() {
        theme = KeyboardSwitcher.getInstance().getKeyboardTheme();
    }

    /**
     * Binds to the given theme instead of asking KeyboardSwitcher; every getter dereferences it,
     * so it has to be non-null.
     */
    public ThemeDrawableResolver(final KeyboardTheme theme) {
        this.theme = theme;
    }

    /**
     * Reads attr from the theme's uiModuleStyle sub-style. If the theme style does not reference a
     * uiModuleStyle, it returns the system darker_gray color without reading attr at all.
     */
    private int getStyleColorFromAttr(final Context context, int attr) {
        final int styleId = theme.getStyleId();
        final int resId = getResourceId(context, styleId, R.attr.uiModuleStyle);
        // -1 is the value getResourceId returns when the theme style has no uiModuleStyle
        // reference.
        if (resId == -1) {
            return ContextCompat.getColor(context, android.R.color.darker_gray);
        }
        return getColorFromStyle(context, resId, attr);
    }

    /**
     * Linear search that returns -1 when attr is absent. Every caller here passes a one-element
     * array built from attr itself, so the result is always 0.
     */
    private int indexOf(final int[] attrs, int attr) {
        for (int i = 0; i < attrs.length; i++) {
            if (attrs[i] == attr) {
                return i;
            }
        }
        return -1;
    }

    private Drawable getCustomDrawable(final int attrId, final boolean isBorderShown) {
        return null;
    }

    /**
     * Returns a LottieDrawable without waiting on the animation task. When info is non-null, the
     * task created by its callback gets a DrawableCompositionListener that holds this resolver and
     * the drawable. With null info, the drawable is returned with no listener attached.
     */
    private Drawable createLottieDrawable(final ExternalThemeInfo.LottieDrawableInfo info) {
        final LottieDrawable lottieDrawable = new LottieDrawable();
        if (info != null) {
            info.getCreateLottieTaskCallback().onCreateLottieTask()
                    .addListener(new DrawableCompositionListener(this, lottieDrawable));
        }
        // Recorded so the caller can take it back through consumeLottieDrawableInfo after the
        // drawable has been handed out.
        lottieInfo = info;
        return lottieDrawable;
    }

    private Drawable getCustomKeyDrawable(final String iconName) {
        switch (iconName) {
            default: {
                return null;
            }
        }
    }

    /**
     * Builds a two-state background: infos[1] for the pressed state and infos[0] for all other
     * states. Each gets its own LottieDrawable, with a KeyboardAnimationListener attached when its
     * info is non-null. infos needs at least two entries, and entries beyond index 1 are ignored.
     */
    private Drawable createStateLottieDrawable(final ExternalThemeInfo.LottieDrawableInfo... infos) {
        final StateListDrawable drawable = new StateListDrawable();
        // We must iterate StateListDrawable's state in reverse order.
        for (int i = 1; i >= 0; i--) {
            // A null entry still produces an empty LottieDrawable for its state, so the state list
            // always has both entries.
            final ExternalThemeInfo.LottieDrawableInfo info = infos[i];
            final LottieDrawable lottieDrawable = new LottieDrawable();
            if (info != null) {
                info.getCreateLottieTaskCallback().onCreateLottieTask()
                        .addListener(new KeyboardAnimationListener(this, lottieDrawable));
            }
            // StateListDrawable uses the first added state set that matches, and the set {0}
            // matches every state. The pressed entry (i = 1) must therefore be added before it, or
            // it would never be chosen.
            switch (i) {
                case 0: {
                    drawable.addState(new int[]{0}, lottieDrawable);
                    break;
                }
                case 1: {
                    drawable.addState(new int[]{android.R.attr.state_pressed}, lottieDrawable);
                    break;
                }
            }
        }
        // Stores the array reference as given, so consumeLottieDrawableInfos later returns these
        // same entries.
        lottieBackgroundInfos = infos;
        return drawable;
    }

    private String getCustomColorString(final int colorId) {
        switch (colorId) {
            case 6:
                return "unknown";
            case 7:
                return "unknown";
            case 8:
                return "unknown";
            case 9:
                return "unknown";
            case 10:
                return "unknown";
            case 11:
                return "unknown";
            case 12:
                return "unknown";
            case 13:
                return "unknown";
            case 15:
                return "unknown";
            case 16:
                return "unknown";
            case 17:
                return "unknown";
            case 25:
                return "unknown";
            case 26:
                return "unknown";
            case 27:
                return "unknown";
            case 28:
                return "unknown";
            case 29:
                return "unknown";
            case 32:
                return "unknown";
            case 33:
                return "#33000000";
        }
        return "unknown";
    }

    private Drawable getCustomBackground(final int drawableId) {
        switch (drawableId) {
            case 3: {
                break;
            }
            case 4: {
                break;
            }
            case 6: {
                break;
            }
            case 7: {
                break;
            }
        }
        return null;
    }

    /**
     * Requires theme to be an ExternalTheme; its only caller, getBackgroundDrawable, checks the
     * EXTERNAL type first. For ids 0, 1, 2 and 5 (key, function key, spacebar and more-keys key),
     * a Lottie background set, when present, wins over the static drawable. Both lookups take the
     * border flag to pick the variant. Any other id yields null, which leaves getKeyBackground to
     * read the styled attributes.
     */
    private Drawable getExternalBackground(final int drawableId, final boolean isBorderShown) {
        final ExternalThemeInfo externalThemeInfo = ((ExternalTheme) theme).getInfo();
        switch (drawableId) {
            case 0: {
                final ExternalThemeInfo.LottieDrawableInfo[] drawableInfos =
                        externalThemeInfo.getKeyLottieBackground(isBorderShown);
                if (drawableInfos != null) {
                    // Building this overwrites lottieBackgroundInfos, which
                    // consumeLottieDrawableInfos then returns.
                    return createStateLottieDrawable(drawableInfos);
                }
                // Without a Lottie set, the static drawable for the chosen border variant is
                // returned. A null here falls through to getKeyBackground's styled attributes.
                return externalThemeInfo.getKeyBackground(isBorderShown);
            }
            case 1: {
                final ExternalThemeInfo.LottieDrawableInfo[] drawableInfos =
                        externalThemeInfo.getFunctionKeyLottieBackground(isBorderShown);
                if (drawableInfos != null) {
                    return createStateLottieDrawable(drawableInfos);
                }
                return externalThemeInfo.getFunctionKeyBackground(isBorderShown);
            }
            case 2: {
                final ExternalThemeInfo.LottieDrawableInfo[] drawableInfos =
                        externalThemeInfo.getSpacebarLottieBackground(isBorderShown);
                if (drawableInfos != null) {
                    return createStateLottieDrawable(drawableInfos);
                }
                return externalThemeInfo.getSpacebarBackground(isBorderShown);
            }
            case 5: {
                final ExternalThemeInfo.LottieDrawableInfo[] drawableInfos =
                        externalThemeInfo.getMoreKeysKeyLottieBackground(isBorderShown);
                if (drawableInfos != null) {
                    return createStateLottieDrawable(drawableInfos);
                }
                return externalThemeInfo.getMoreKeysKeyBackground(isBorderShown);
            }
        }
        return null;
    }

    /**
     * Maps the icon names produced by KeyboardIconsSet.getIconName to the theme's icon getters. A
     * name with no case yields null, and so does a null from a getter; either way the caller falls
     * back to its default icon.
     */
    private Drawable getExternalIcon(final String iconName) {
        final ExternalThemeInfo externalThemeInfo = ((ExternalTheme) theme).getInfo();

        switch (iconName) {
            case "shift_key":
                return externalThemeInfo.getShiftKeyIcon();
            case "shift_key_shifted":
                return externalThemeInfo.getShiftKeyShiftedIcon();
            case "shift_key_shifted_lock":
                return externalThemeInfo.getShiftKeyShiftedLockIcon();
            case "delete_key":
                return externalThemeInfo.getDeleteKeyIcon();
            case "settings_key":
                return externalThemeInfo.getSettingsKeyIcon();
            case "space_key":
                return externalThemeInfo.getSpacesKeyIcon();
            case "space_key_for_number_layout":
                return externalThemeInfo.getSpaceKeyForNumberLayoutIcon();
            case "enter_key":
                return externalThemeInfo.getEnterKeyIcon();
            case "go_key":
                return externalThemeInfo.getGoKeyIcon();
            case "search_key":
                return externalThemeInfo.getSearchKeyIcon();
            case "send_key":
                return externalThemeInfo.getSendKeyIcon();
            case "next_key":
                return externalThemeInfo.getNextKeyIcon();
            case "done_key":
                return externalThemeInfo.getDoneKeyIcon();
            case "previous_key":
                return externalThemeInfo.getPreviousKeyIcon();
            case "tab_key":
                return externalThemeInfo.getTabKeyIcon();
            case "shortcut_key":
                return externalThemeInfo.getShortcutKeyIcon();
            case "language_switch_key":
                return externalThemeInfo.getLanguageSwitchKeyIcon();
            case "zwnj_key":
                return externalThemeInfo.getZwnjKeyIcon();
            case "zwj_key":
                return externalThemeInfo.getZwjKKeyIcon();
            case "emoji_action_key":
                return externalThemeInfo.getEmojiActionKeyIcon();
            case "emoji_normal_key":
                return externalThemeInfo.getEmojiNormalKeyIcon();
        }

        return null;
    }

    private float getCustomFraction(final int fractionId) {
        return -1.0f;
    }

    /**
     * Picks the themed background source by theme type. Types other than EXTERNAL and CUSTOM
     * return null, so getKeyBackground reads the TypedArray instead.
     */
    private Drawable getBackgroundDrawable(final int attrId, final boolean isBorderShown) {
        final int themeType = theme.getThemeType();
        switch (themeType) {
            case KeyboardTheme.ThemeType.EXTERNAL:
                return getExternalBackground(attrId, isBorderShown);
            case KeyboardTheme.ThemeType.CUSTOM:
                return getCustomDrawable(attrId, isBorderShown);
        }
        return null;
    }

    /**
     * Two-level style lookup: moduleAttr is read from the theme style to find a module style, then
     * iconAttr is read from that module style. If iconAttr holds a resource reference, it is
     * loaded as a drawable. Otherwise its value is read as a color and wrapped in a new
     * ColorDrawable, which is darker_gray when the attribute is unset.
     */
    private Drawable getStyleDrawable(final Context context, final int moduleAttr, final int iconAttr) {
        final int styleId = theme.getStyleId();
        final int moduleId = getResourceId(context, styleId, moduleAttr);
        if (moduleId == -1) {
            return TRANSPARENT_DRAWABLE;
        }
        final int iconId = getResourceId(context, moduleId, iconAttr);
        if (iconId == -1) {
            int color = getColorFromStyle(context, moduleId, iconAttr);
            return new ColorDrawable(color);
        }
        // mutate() gives the caller a drawable whose state is not shared with other drawables
        // loaded from the same resource, so tint or alpha changes stay local.
        return ContextCompat.getDrawable(context, iconId).mutate();
    }

    /**
     * Same dispatch as getBackgroundDrawable, but keyed by icon name; null means the caller's
     * default icon is used.
     */
    private Drawable getThemedIcon(final String iconName) {
        final int themeType = theme.getThemeType();
        switch (themeType) {
            case KeyboardTheme.ThemeType.EXTERNAL:
                return getExternalIcon(iconName);
            case KeyboardTheme.ThemeType.CUSTOM:
                return getCustomKeyDrawable(iconName);
        }
        return null;
    }

    /**
     * NO_BORDER and WITH_BORDER force the answer. Any other border mode defers to the user's
     * current key-border setting, which is read from Settings on every call.
     */
    private boolean isBorderShown() {
        final int borderMode = theme.mBorderMode;
        if (borderMode == KeyboardTheme.BorderMode.NO_BORDER) {
            return false;
        }
        if (borderMode == KeyboardTheme.BorderMode.WITH_BORDER) {
            return true;
        }
        return Settings.getInstance().getCurrent().mKeyBorderShown;
    }

    /**
     * Ids here are the keyboard color ids; the UI color ids 18-24 and 31 go through
     * getUiExternalColor instead. Any id without a case returns the "unknown" marker, so getColor
     * falls back. A getter's string reaches Color.parseColor unchanged.
     */
    private String getExternalColor(final int colorId) {
        final ExternalThemeInfo externalThemeInfo = ((ExternalTheme) theme).getInfo();
        switch (colorId) {
            case 6:
                return externalThemeInfo.getKeyTextColor();
            case 7:
                return externalThemeInfo.getKeyTextInactivatedColor();
            case 8:
                return externalThemeInfo.getFunctionKeyTextColor();
            case 9:
                return externalThemeInfo.getKeyHintLetterColor();
            case 10:
                return externalThemeInfo.getKeyHintLabelColor();
            case 11:
                return externalThemeInfo.getKeyShiftedLetterHintInactivatedColor();
            case 12:
                return externalThemeInfo.getKeyShiftedLetterHintActivatedColor();
            case 13:
                return externalThemeInfo.getKeyPreviewTextColor();
            case 15:
                return externalThemeInfo.getLanguageOnSpacebarTextColor();
            case 16:
                return externalThemeInfo.getGestureTrailColor();
            case 17:
                return externalThemeInfo.getEmojiCategoryPageIndicatorBackgroundColor();
            case 25:
                return externalThemeInfo.getKeyDeformableTextColor();
            case 26:
                return externalThemeInfo.getValidTypedWordColor();
            case 27:
                return externalThemeInfo.getTypedWordColor();
            case 28:
                return externalThemeInfo.getAutoCorrectColor();
            case 29:
                return externalThemeInfo.getSuggestedColor();
            case 30:
                return externalThemeInfo.getChineseSuggestionComposingTextColor();
            case 32:
                return externalThemeInfo.getEmojiCategoryIconBackgroundColor();
            case 33:
                return externalThemeInfo.getEmojiFunctionContainerBackgroundColor();
            case 34:
                return externalThemeInfo.getEmojiSeparatorForegroundColor();
            case 35:
                return externalThemeInfo.getEmojiCategoryPageIndicatorForegroundColor();
        }
        return "unknown";
    }

    /**
     * Requires an ExternalTheme, as getExternalBackground does. Ids 3, 4 and 6 prefer a Lottie
     * drawable, which also records lottieInfo; id 6 has no static fallback and returns null when
     * there is no Lottie info. The remaining ids read static drawables for the gesture trail and
     * the suggestion strip, and unlisted ids return null.
     */
    private Drawable getExternalDrawable(final int attrId) {
        final ExternalThemeInfo externalThemeInfo = ((ExternalTheme) theme).getInfo();
        switch (attrId) {
            case 3: {
                final ExternalThemeInfo.LottieDrawableInfo info =
                        externalThemeInfo.getKeyPreviewLottieBackground();
                if (info != null) {
                    return createLottieDrawable(info);
                }
                return externalThemeInfo.getKeyPreviewBackground();
            }
            case 4: {
                final ExternalThemeInfo.LottieDrawableInfo info =
                        externalThemeInfo.getMoreKeysKeyboardLottieBackground();
                if (info != null) {
                    return createLottieDrawable(info);
                }
                return externalThemeInfo.getMoreKeysKeyboardBackground();
            }
            case 6: {
                final ExternalThemeInfo.LottieDrawableInfo info =
                        externalThemeInfo.getKeyboardClickedEffectLottieDrawable();
                if (info != null) {
                    return createLottieDrawable(info);
                }
                return null;
            }
            case 7: {
                return externalThemeInfo.getGestureTrailDrawable();
            }

            case 11: {
                return externalThemeInfo.getSuggestionStripViewBackground();
            }
            case 12: {
                return externalThemeInfo.getSuggestionStripDivider();
            }
            case 13: {
                return externalThemeInfo.getSuggestedWordSelectedBackground();
            }

            case 14: {
                return externalThemeInfo.getChineseSuggestionStripOpenMorePageButton();
            }
            case 15: {
                return externalThemeInfo.getChineseSuggestionStripCloseMorePageButton();
            }
            case 16: {
                return externalThemeInfo.getChineseSuggestionMorePageUpEnableButton();
            }
            case 17: {
                return externalThemeInfo.getChineseSuggestionMorePageUpDisableButton();
            }
            case 18: {
                return externalThemeInfo.getChineseSuggestionMorePageDownEnableButton();
            }
            case 19: {
                return externalThemeInfo.getChineseSuggestionMorePageDownDisableButton();
            }
            case 20: {
                return externalThemeInfo.getChineseSuggestionMorePageDeleteButton();
            }
            case 21: {
                return externalThemeInfo.getChineseSuggestionMorePageResetButton();
            }

            case 22: {
                return externalThemeInfo.getChineseSuggestionMorePageBackground();
            }
            case 23: {
                return externalThemeInfo.getChineseSuggestionComposingViewBackground();
            }
        }
        return null;
    }

    /**
     * Serves getFractionOrDefault through getThemedFraction; ids 0 and 1 are the trail's start and
     * end widths. Other ids return Float.MIN_VALUE, the "no value" marker checked there. This id
     * space differs from getExternalFraction's ids 3-5.
     */
    private float getGestureTrailWidth(final int fractionId) {
        final ExternalThemeInfo externalThemeInfo = ((ExternalTheme) theme).getInfo();
        switch (fractionId) {
            case 0: {
                return externalThemeInfo.getGestureTrailStartWidth();
            }
            case 1: {
                return externalThemeInfo.getGestureTrailEndWidth();
            }
        }
        return Float.MIN_VALUE;
    }

    /**
     * Ids 0 to 3 read gesture-trail integers. Other ids return Integer.MIN_VALUE, which
     * getIntOrDefault treats as "no value".
     */
    private int getGestureTrailInt(final int intId) {
        final ExternalThemeInfo externalThemeInfo = ((ExternalTheme) theme).getInfo();
        switch (intId) {
            case 0: {
                return externalThemeInfo.getGestureTrailBodyRatio();
            }
            case 1: {
                return externalThemeInfo.getGestureTrailFadeoutStartDelay();
            }
            case 2: {
                return externalThemeInfo.getGestureTrailFadeoutDuration();
            }
            case 3: {
                return externalThemeInfo.getGestureTrailUpdateInterval();
            }
        }
        return Integer.MIN_VALUE;
    }

    /**
     * Text size ratios for ids 3, 4 and 5. Any other id gets -1.0f, the same result getFraction
     * gives for themes with no fraction source.
     */
    private float getExternalFraction(final int fractionId) {
        final ExternalThemeInfo externalThemeInfo = ((ExternalTheme) theme).getInfo();
        switch (fractionId) {
            case 3: {
                return externalThemeInfo.getKeyLetterSizeRatio();
            }
            case 4: {
                return externalThemeInfo.getKeyLabelSizeRatio();
            }
            case 5: {
                return externalThemeInfo.getKeyPreviewTextRatio();
            }
        }
        return -1.0f;
    }

    /**
     * Handles UI color ids only. "unknown" sends getUiColor to the uiModuleStyle attribute that
     * getUiAttr picks for the same id.
     */
    private String getUiExternalColor(final int colorId) {
        final ExternalThemeInfo externalThemeInfo = ((ExternalTheme) theme).getInfo();
        switch (colorId) {
            case 18:
                return externalThemeInfo.getUiTitleTextColor();
            case 19:
                return externalThemeInfo.getUiTextColor();
            case 20:
                return externalThemeInfo.getUiContentTextColor();
            case 21:
                return externalThemeInfo.getUiPositiveTextColor();
            case 22:
                return externalThemeInfo.getUiNegativeTextColor();
            case 23:
                return externalThemeInfo.getUiBottomLineColor();
            case 24:
                return externalThemeInfo.getUiIconColor();
            case 31:
                return externalThemeInfo.getUiFunctionEntryIconColor();
        }
        return "unknown";
    }

    /**
     * Handles UI drawable ids only. These are the ids getUiAttr maps to uiModule background
     * attributes, so a null here falls back to the style drawable for the same id.
     */
    private Drawable getUiExternalDrawable(final int drawableId) {
        final ExternalThemeInfo info = ((ExternalTheme) theme).getInfo();
        switch (drawableId) {
            case 8:
                return info.getUiBackground();
            case 9:
                return info.getUiTitleBackground();
            case 25:
                return info.getUiContentBackground();
            case 10:
                return info.getUiButtonBackground();
        }
        return null;
    }

    /**
     * Returns "unknown" for any theme type without a color source, so getColor then uses
     * styleColor or defValue.
     */
    private String getColorString(final int colorId) {
        final int themeType = theme.getThemeType();
        switch (themeType) {
            case KeyboardTheme.ThemeType.EXTERNAL:
                return getExternalColor(colorId);
            case KeyboardTheme.ThemeType.CUSTOM:
                return getCustomColorString(colorId);
        }
        return "unknown";
    }

    private Drawable getThemedDrawable(final int attrId) {
        final int themeType = theme.getThemeType();
        switch (themeType) {
            case KeyboardTheme.ThemeType.EXTERNAL:
                return getExternalDrawable(attrId);
            case KeyboardTheme.ThemeType.CUSTOM:
                return getCustomBackground(attrId);
        }
        return null;
    }

    /**
     * Only EXTERNAL themes supply these values; every other type returns the Float.MIN_VALUE
     * marker.
     */
    private float getThemedFraction(final int fractionId) {
        final int themeType = theme.getThemeType();
        switch (themeType) {
            case KeyboardTheme.ThemeType.EXTERNAL:
                return getGestureTrailWidth(fractionId);
        }
        return Float.MIN_VALUE;
    }

    /**
     * Only EXTERNAL themes supply these integers; every other type returns the Integer.MIN_VALUE
     * marker.
     */
    private int getThemedInt(final int intId) {
        final int themeType = theme.getThemeType();
        switch (themeType) {
            case KeyboardTheme.ThemeType.EXTERNAL:
                return getGestureTrailInt(intId);
        }
        return Integer.MIN_VALUE;
    }

    /**
     * Unlike getThemedFraction, this reads text size ratios and returns -1.0f as the "no value"
     * result for other theme types.
     */
    private float getFraction(final int fractionId) {
        final int themeType = theme.getThemeType();
        switch (themeType) {
            case KeyboardTheme.ThemeType.EXTERNAL:
                return getExternalFraction(fractionId);
            case KeyboardTheme.ThemeType.CUSTOM:
                return getCustomFraction(fractionId);
        }
        return -1.0f;
    }

    /**
     * Maps UI ids to uiModule attributes in one id space shared by colors (18-24, 31) and
     * drawables (8-10, 25); the two sets do not overlap. Unmapped ids return -1.
     */
    private int getUiAttr(final int attrId) {
        switch (attrId) {
            case 18:
                return R.attr.uiModuleTitleTextColor;
            case 19:
                return R.attr.uiModuleTextColor;
            case 20:
                return R.attr.uiModuleContentTextColor;
            case 21:
                return R.attr.uiModulePositiveTextColor;
            case 22:
                return R.attr.uiModuleNegativeTextColor;
            case 23:
                return R.attr.uiModuleBottomLineColor;
            case 24:
                return R.attr.uiModuleIconColor;
            case 31:
                return R.attr.uiModuleFunctionEntryIconColor;

            case 8:
                return R.attr.uiModuleBackground;
            case 9:
                return R.attr.uiModuleTitleBackground;
            case 25:
                return R.attr.uiModuleContentBackground;
            case 10:
                return R.attr.uiModuleButtonBackground;
        }
        return -1;
    }

    /**
     * Precedence is the themed value, then defaultValue, then 0. Float.MIN_VALUE, the smallest
     * positive float, serves only as a marker, so a caller passing it as defaultValue gets 0.
     * Example: a non-external theme with defaultValue 2.5f returns 2.5f.
     */
    public float getFractionOrDefault(final int fractionId, final float defaultValue) {
        final float themedFraction = getThemedFraction(fractionId);
        if (themedFraction != Float.MIN_VALUE) {
            return themedFraction;
        }
        if (defaultValue != Float.MIN_VALUE) {
            return defaultValue;
        }
        return 0.0f;
    }

    /**
     * Same precedence with Integer.MIN_VALUE as the marker. Example: a non-external theme with
     * defaultValue 300 gives 300, while defaultValue Integer.MIN_VALUE gives 0.
     */
    public int getIntOrDefault(final int intId, final int defaultValue) {
        final int themeInt = getThemedInt(intId);
        if (themeInt != Integer.MIN_VALUE) {
            return themeInt;
        }
        if (defaultValue != Integer.MIN_VALUE) {
            return defaultValue;
        }
        return 0;
    }

    /**
     * Scales refSize by the theme's fraction when it is valid, otherwise by defScale when that is
     * valid; otherwise returns defaultValue.
     *
     * @param fractionId The id of the theme fraction to look up.
     * @param refSize The reference size that we should apply the scale on.
     * @param defScale The default scale that we should apply on refSize.
     * @param defaultValue The default value to return if no scale is valid.
     * @return The scaled pixel size or the default value.
     */
    public int getScaledSize(final int fractionId, int refSize, float defScale, int defaultValue) {
        // The cast truncates toward zero: refSize 120 with fraction 0.33f gives 39.6, which is
        // returned as 39.
        final float fraction = getFraction(fractionId);
        if (ResourceUtils.isValidFraction(fraction)) {
            return (int) (refSize * fraction);
        }
        if (ResourceUtils.isValidFraction(defScale)) {
            return (int) (refSize * defScale);
        }
        return defaultValue;
    }

    /**
     * Precedence is the theme color string, then styleColor, then defValue. A styleColor of 0
     * counts as absent, so fully transparent black cannot be taken from the style and defValue is
     * returned instead.
     */
    public int getColor(final int colorId, final int styleColor, final int defValue) {
        final String colorString = getColorString(colorId);
        if (!"unknown".equals(colorString)) {
            return Color.parseColor(colorString);
        } else {
            if (styleColor != 0) {
                return styleColor;
            }
            return defValue;
        }
    }

    /**
     * Unlike getScaledSize, an explicit defSize that ResourceUtils accepts beats defFraction, so
     * only a theme fraction overrides it. Example: refSize 200 with no theme fraction and defSize
     * 48 returns 48, even when defFraction is 0.5f.
     */
    public int getScaledSizeOrValid(final int fractionId, int refSize, int defSize, float defFraction, int defaultValue) {
        final float fraction = getFraction(fractionId);
        if (ResourceUtils.isValidFraction(fraction)) {
            return (int) (refSize * fraction);
        }
        if (ResourceUtils.isValidDimensionPixelSize(defSize)) {
            return defSize;
        }
        if (ResourceUtils.isValidFraction(defFraction)) {
            return (int) (refSize * defFraction);
        }
        return defaultValue;
    }

    /**
     * Only EXTERNAL themes are asked. Every other type, and any external color left "unknown",
     * resolves through getStyleColorFromAttr with the uiModule attribute for the same id.
     */
    public int getUiColor(final int colorId, final Context context) {
        final int themeType = theme.getThemeType();
        String colorString = "unknown";
        switch (themeType) {
            case KeyboardTheme.ThemeType.EXTERNAL:
                colorString = getUiExternalColor(colorId);
                break;
        }
        if ("unknown".equals(colorString)) {
            return getStyleColorFromAttr(context, getUiAttr(colorId));
        }
        return Color.parseColor(colorString);
    }

    /**
     * Returns a resource id, not a drawable. It resolves the theme style's keyboardStyle
     * reference, then reads the preview attribute that matches the current border mode. A missing
     * reference at either step returns android.R.color.transparent as the id.
     */
    public int getThemePreviewImage(final Context context) {
        final int themeId = theme.getStyleId();
        boolean isBorderShown = isBorderShown();
        final int resId = getResourceId(context, themeId, R.attr.keyboardStyle);
        if (resId == -1) {
            return android.R.color.transparent;
        }
        final int preview;
        if (isBorderShown) {
            preview = R.attr.themePreviewImageWithBorder;
        } else {
            preview = R.attr.themePreviewImage;
        }
        final int previewId = getResourceId(context, resId, preview);
        if (previewId == -1) {
            return android.R.color.transparent;
        }
        return previewId;
    }

    /**
     * Reads one color attribute from styleId; an unset attribute yields the system darker_gray.
     * The TypedArray is recycled before the color is returned.
     */
    public int getColorFromStyle(final Context context, final int styleId, final int attr) {
        final int[] attrs = new int[]{attr};
        final TypedArray typedArray = context.obtainStyledAttributes(styleId, attrs);
        final int color = typedArray.getColor(indexOf(attrs, attr), ContextCompat.getColor(context, android.R.color.darker_gray));
        typedArray.recycle();
        return color;
    }

    /**
     * Precedence is the external theme's typeface, then defaultTypeface, then typeface, which may
     * itself be null.
     */
    public Typeface getTypeface(final Typeface defaultTypeface, final Typeface typeface) {
        Typeface tf = null;
        final int themeType = theme.getThemeType();
        switch (themeType) {
            case KeyboardTheme.ThemeType.EXTERNAL: {
                tf = ((ExternalTheme) theme).getInfo().getTypeface();
                break;
            }
            case KeyboardTheme.ThemeType.CUSTOM: {
                break;
            }
        }
        if (tf != null) {
            return tf;
        }
        if (defaultTypeface != null) {
            return defaultTypeface;
        }
        return typeface;
    }

    /**
     * When the theme has no drawable for attrId, the resource defaultId is loaded through
     * ContextCompat instead.
     */
    public Drawable getDrawable(final int attrId, final Context context, final int defaultId) {
        final Drawable drawable = getThemedDrawable(attrId);
        if (drawable == null) {
            return ContextCompat.getDrawable(context, defaultId);
        }
        return drawable;
    }

    /**
     * Returns the themed drawable first, then the SuggestionStripView styleable entry for ids
     * 14-21 and 23. When the theme has nothing, other ids, including 22 and the ids 11-13, return
     * null.
     */
    public Drawable getSuggestionStripDrawable(final int attrId, final TypedArray a) {
        final Drawable drawable = getThemedDrawable(attrId);
        if (drawable != null) {
            return drawable;
        }
        switch (attrId) {
            case 14: {
                return a.getDrawable(R.styleable.SuggestionStripView_chineseOpenMorePageButton);
            }
            case 15: {
                return a.getDrawable(R.styleable.SuggestionStripView_chineseCloseMorePageButton);
            }
            case 18: {
                return a.getDrawable(R.styleable.SuggestionStripView_chineseMorePageDownEnableButton);
            }
            case 19: {
                return a.getDrawable(R.styleable.SuggestionStripView_chineseMorePageDownDisableButton);
            }
            case 16: {
                return a.getDrawable(R.styleable.SuggestionStripView_chineseMorePageUpEnableButton);
            }
            case 17: {
                return a.getDrawable(R.styleable.SuggestionStripView_chineseMorePageUpDisableButton);
            }
            case 20: {
                return a.getDrawable(R.styleable.SuggestionStripView_chineseMorePageDeleteButton);
            }
            case 21: {
                return a.getDrawable(R.styleable.SuggestionStripView_chineseMorePageResetButton);
            }
            case 23: {
                return a.getDrawable(R.styleable.SuggestionStripView_chineseComposingTextViewBackground);
            }
            default: {
                return drawable;
            }
        }
    }

    /**
     * Same lookup as getDrawable, but the fallback is a ready drawable, which may be null.
     */
    public Drawable getDrawableOrDefault(final int attrId, final Drawable defaultDrawable) {
        final Drawable drawable = getThemedDrawable(attrId);
        if (drawable == null) {
            return defaultDrawable;
        }
        return drawable;
    }

    /**
     * Converts the numeric id to its name so the theme's name-keyed icons can be matched. When no
     * themed icon is found, the icon set supplies its own drawable.
     */
    public Drawable getIconDrawable(final KeyboardIconsSet iconsSet, final int iconId) {
        final String iconName = KeyboardIconsSet.getIconName(iconId);
        final Drawable drawable = getThemedIcon(iconName);
        if (drawable == null) {
            return iconsSet.getIconDrawable(iconId);
        }
        return drawable;
    }

    /**
     * Name-keyed form of getIconDrawable, for callers that already hold the icon name and their
     * own fallback.
     */
    public Drawable getIconDrawableOrDefault(final String iconName, final Drawable defaultDrawable) {
        final Drawable drawable = getThemedIcon(iconName);
        if (drawable == null) {
            return defaultDrawable;
        }
        return drawable;
    }

    /**
     * Returns the info of the latest createLottieDrawable call and clears both Lottie fields, so a
     * pending state-list info set is discarded too. A second call returns null.
     */
    public ExternalThemeInfo.LottieDrawableInfo consumeLottieDrawableInfo() {
        final ExternalThemeInfo.LottieDrawableInfo info = lottieInfo;
        lottieBackgroundInfos = null;
        lottieInfo = null;
        return info;
    }

    /**
     * Resolves resAttr in the style styleResId to the resource it references. It returns -1 when
     * the attribute is unset or holds a literal value rather than a reference, which
     * getStyleDrawable relies on to switch to reading a color. Lookups here chain these calls,
     * e.g. theme style, then keyboardStyle, then preview image.
     */
    public int getResourceId(final Context context, int styleResId, int resAttr) {
        final int[] attrs = new int[]{resAttr};
        TypedArray a = context.obtainStyledAttributes(styleResId, attrs);
        int id = a.getResourceId(indexOf(attrs, resAttr), -1);
        a.recycle();
        return id;
    }

    /**
     * External UI drawables come first. Otherwise getStyleDrawable reads the uiModuleStyle module
     * and the attribute getUiAttr maps for this id. The result is a drawable resource, a
     * ColorDrawable or the shared transparent drawable.
     */
    public Drawable getUiBackground(final int attrId, final Context context) {
        final int themeType = theme.getThemeType();
        Drawable drawable = null;
        switch (themeType) {
            case KeyboardTheme.ThemeType.EXTERNAL:
                drawable = getUiExternalDrawable(attrId);
                break;
        }
        if (drawable == null) {
            return getStyleDrawable(context, R.attr.uiModuleStyle, getUiAttr(attrId));
        } else {
            return drawable;
        }
    }

    /**
     * The themed background comes first. Otherwise the TypedArray is read: for ids 0, 1, 2 and 5,
     * the variant that matches the border flag is tried first and the other variant is the
     * fallback, so a style that defines only one still shows a background. Id 5 reads the same
     * attributes as id 0, and other ids return null.
     */
    public Drawable getKeyBackground(final int attrId, final TypedArray a) {
        // Computed once, so the themed lookup and the TypedArray fallback agree on the border
        // variant.
        final boolean isBorderShown = isBorderShown();
        final Drawable drawable = getBackgroundDrawable(attrId, isBorderShown);
        if (drawable != null) {
            return drawable;
        }
        switch (attrId) {
            case 0: {
                if (isBorderShown) {
                    final Drawable keyBackgroundWithBorder =
                            a.getDrawable(R.styleable.KeyboardView_keyBackgroundWithBorder);
                    if (keyBackgroundWithBorder != null) {
                        return keyBackgroundWithBorder;
                    }
                    return a.getDrawable(R.styleable.KeyboardView_keyBackground);
                } else {
                    final Drawable keyBackground = a.getDrawable(R.styleable.KeyboardView_keyBackground);
                    if (keyBackground != null) {
                        return keyBackground;
                    }
                    return a.getDrawable(R.styleable.KeyboardView_keyBackgroundWithBorder);
                }
            }
            case 1: {
                if (isBorderShown) {
                    final Drawable functionalKeyBackgroundWithBorder =
                            a.getDrawable(R.styleable.KeyboardView_functionalKeyBackgroundWithBorder);
                    if (functionalKeyBackgroundWithBorder != null) {
                        return functionalKeyBackgroundWithBorder;
                    }
                    return a.getDrawable(R.styleable.KeyboardView_functionalKeyBackground);
                } else {
                    final Drawable functionalBackground = a.getDrawable(R.styleable.KeyboardView_functionalKeyBackground);
                    if (functionalBackground != null) {
                        return functionalBackground;
                    }
                    return a.getDrawable(R.styleable.KeyboardView_functionalKeyBackgroundWithBorder);
                }
            }
            case 2: {
                if (isBorderShown) {
                    final Drawable spacebarBackgroundWithBorder =
                            a.getDrawable(R.styleable.KeyboardView_spacebarBackgroundWithBorder);
                    if (spacebarBackgroundWithBorder != null) {
                        return spacebarBackgroundWithBorder;
                    }
                    return a.getDrawable(R.styleable.KeyboardView_spacebarBackground);
                } else {
                    final Drawable spacebarBackground = a.getDrawable(R.styleable.KeyboardView_spacebarBackground);
                    if (spacebarBackground != null) {
                        return spacebarBackground;
                    }
                    return a.getDrawable(R.styleable.KeyboardView_spacebarBackgroundWithBorder);
                }
            }
            case 5: {
                if (isBorderShown) {
                    final Drawable moreKeysKeyBackgroundWithBorder =
                            a.getDrawable(R.styleable.KeyboardView_keyBackgroundWithBorder);
                    if (moreKeysKeyBackgroundWithBorder != null) {
                        return moreKeysKeyBackgroundWithBorder;
                    }
                    return a.getDrawable(R.styleable.KeyboardView_keyBackground);
                } else {
                    final Drawable moreKeysKeyBackground = a.getDrawable(R.styleable.KeyboardView_keyBackground);
                    if (moreKeysKeyBackground != null) {
                        return moreKeysKeyBackground;
                    }
                    return a.getDrawable(R.styleable.KeyboardView_keyBackgroundWithBorder);
                }
            }
        }
        return drawable;
    }

    /**
     * Returns the infos of the latest createStateLottieDrawable call and clears both fields, which
     * discards any single-drawable info too. A second call returns null.
     */
    public ExternalThemeInfo.LottieDrawableInfo[] consumeLottieDrawableInfos() {
        final ExternalThemeInfo.LottieDrawableInfo[] infos = lottieBackgroundInfos;
        lottieBackgroundInfos = null;
        lottieInfo = null;
        return infos;
    }
}
