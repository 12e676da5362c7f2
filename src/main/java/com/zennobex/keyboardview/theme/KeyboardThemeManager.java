/*
 * Central registry and styling helper for keyboard themes. It merges the built-in themes selected
 * by a resource id array with custom and external themes. Themes whose light or dark mode does not
 * match the dark-mode setting are hidden when they have a counterpart. The saved theme id in
 * default shared preferences is resolved against that filtered list, falling back to a default and
 * clearing values it cannot use. The resulting last-used theme drives the coloring helpers, which
 * tint icons, text and backgrounds of UI module views through ThemeDrawableResolver. One instance
 * is shared through getInstance.
 */
package com.zennobex.keyboardview.theme;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.view.ContextThemeWrapper;
import androidx.core.graphics.drawable.DrawableCompat;

import com.zennobex.common.utils.BitmapUtils;
import com.zennobex.common.utils.BuildCompatUtils;
import com.zennobex.common.utils.PrefUtil;
import com.zennobex.inputmethod.latin.settings.Settings;
import com.zennobex.keyboardview.R;
import com.zennobex.keyboardview.keyboard.ThemeDrawableResolver;
import com.zennobex.keyboardview.theme.custom.CustomTheme;
import com.zennobex.keyboardview.theme.custom.CustomThemeManager;
import com.zennobex.keyboardview.theme.external.ExternalTheme;
import com.zennobex.keyboardview.theme.external.ExternalThemeManager;

import java.util.ArrayList;
import java.util.Collections;

/**
 * This class manages the LXX keyboard themes and the custom and external themes.
 */

public class KeyboardThemeManager {

    public static final String TAG = KeyboardTheme.class.getSimpleName();

    private boolean isInKeyboardThemePreview = false;

    public static final int DEFAULT_THEME_ID = KeyboardTheme.ThemeId.LXX_LIGHT;

    public static final String SLASH = "/";

    /**
     * Marker for a missing attribute or index; getResourceId returns it when the style does not
     * define the attribute.
     */
    private static final int UNKNOWN = -1;

    /**
     * Preference key used to store the last used keyboard theme id.
     */
    static final String LXX_KEYBOARD_THEME_KEY = "pref_keyboard_theme_20140509";

    /**
     * Lazily filled cache of the built-in themes named in the resource id array, kept in that
     * array's order; it is shared across calls and never cleared.
     */
    private static ArrayList<KeyboardTheme> availableLocalThemes = new ArrayList<>();

    /**
     * The array of built-in keyboard themes in LXX.
     */
    static final ArrayList<KeyboardTheme> LOCAL_THEMES;

    static {
        LOCAL_THEMES = new ArrayList<>();
        // The two built-ins name each other as counterparts, which lets the dark-mode filter and
        // the fallback in getLastUsedKeyboardTheme swap one for the other.
        LOCAL_THEMES.add(new KeyboardTheme(KeyboardTheme.ThemeType.LOCAL, KeyboardTheme.ThemeId.LXX_LIGHT, "LXXLight",
                R.style.KeyboardTheme_LXX_Light, Build.VERSION_CODES.LOLLIPOP, KeyboardTheme.ThemeMode.LIGHT,
                KeyboardTheme.ThemeId.LXX_DARK, KeyboardTheme.BorderMode.BOTH));
        LOCAL_THEMES.add(new KeyboardTheme(KeyboardTheme.ThemeType.LOCAL, KeyboardTheme.ThemeId.LXX_DARK, "LXXDark",
                R.style.KeyboardTheme_LXX_Dark, Build.VERSION_CODES.LOLLIPOP, KeyboardTheme.ThemeMode.DARK,
                KeyboardTheme.ThemeId.LXX_LIGHT, KeyboardTheme.BorderMode.BOTH));
        // Both entries use the same minimum API level, so they compare as 0 and the stable sort
        // keeps light before dark.
        Collections.sort(LOCAL_THEMES, new KeyboardThemeComparator());
    }

    /**
     * Eagerly created shared instance; the private constructor prevents any other.
     */
    private static final KeyboardThemeManager sInstance = new KeyboardThemeManager();

    public static KeyboardThemeManager getInstance() {
        return sInstance;
    }

    private KeyboardThemeManager() {
    }

    /**
     * Reads one attribute from a style resource. The attribute array has a single entry, so the
     * index found is 0. The TypedArray is recycled after the read because it comes from a pool.
     */
    private int getAttributeResourceId(Context context, int styleId, int attr) {
        final int[] themeAttr = new int[]{ attr };
        TypedArray a = context.obtainStyledAttributes(styleId, themeAttr);
        int value = a.getResourceId(getAttributeIndex(themeAttr, attr), UNKNOWN);
        a.recycle();
        return value;
    }

    /**
     * Colors for the current last-used theme. That lookup goes through preferences and may clear
     * an unrecognised saved id as a side effect.
     */
    private Drawable getColoredFunctionEntryIcon(Context context, Drawable drawable) {
        final KeyboardTheme keyboardTheme = getLastUsedKeyboardTheme(context);
        return getColoredFunctionEntryIcon(context, keyboardTheme, drawable);
    }

    private Drawable getColoredFunctionEntryIcon(
            Context context, KeyboardTheme keyboardTheme, Drawable drawable) {
        // A style without uiModuleStyle leaves the drawable untouched. Otherwise the drawable is
        // redrawn as a bitmap in the resolver's color and wrapped in a new BitmapDrawable using
        // the context's resources.
        if(getAttributeResourceId(
                context, keyboardTheme.getStyleId(), R.attr.uiModuleStyle) ==
                UNKNOWN) {
            return drawable;
        }
        Resources res = context.getResources();
        int color = new ThemeDrawableResolver().getUiColor(31, context);
        Bitmap bitmap = BitmapUtils.setBitmapColor(drawable, color);
        return new BitmapDrawable(res, bitmap);
    }

    private Drawable getColoredIcon(Context context, Drawable drawable) {
        final KeyboardTheme keyboardTheme = getLastUsedKeyboardTheme(context);
        return getColoredIcon(context, keyboardTheme, drawable);
    }

    private Drawable getColoredIcon(
            Context context, KeyboardTheme keyboardTheme, Drawable drawable) {
        // Same check as the function-entry variant; only the fixed int passed to getUiColor
        // differs.
        if(getAttributeResourceId(
                context, keyboardTheme.getStyleId(), R.attr.uiModuleStyle) ==
                UNKNOWN) {
            return drawable;
        }
        Resources res = context.getResources();
        int color = new ThemeDrawableResolver().getUiColor(24, context);
        Bitmap bitmap = BitmapUtils.setBitmapColor(drawable, color);
        return new BitmapDrawable(res, bitmap);
    }

    /**
     * Linear search returning the position of attr in the array, or UNKNOWN if it does not occur.
     */
    private int getAttributeIndex(int[] themeAttr, int attr) {
        for(int index = 0; index < themeAttr.length; ++index) {
            if(themeAttr[index] == attr) {
                return index;
            }
        }
        return UNKNOWN;
    }

    /**
     * Returns the first theme, in list order, whose minimum API level is at or below apiVersion.
     * With both built-ins at LOLLIPOP on an API 29 device, that is whichever comes first in the
     * list. If none qualifies, it looks up LXX_LIGHT, which gives null when that theme is not in
     * the list.
     */
    private KeyboardTheme getDefaultKeyboardTheme(
            SharedPreferences prefs, int apiVersion, ArrayList<KeyboardTheme> keyboardThemeList) {
        for(KeyboardTheme keyboardTheme : keyboardThemeList) {
            if(apiVersion >= keyboardTheme.getMinApiVersion()) {
                return keyboardTheme;
            }
        }
        return searchKeyboardThemeById(DEFAULT_THEME_ID, keyboardThemeList);
    }

    private KeyboardTheme getLastUsedKeyboardTheme(
            SharedPreferences prefs, int apiVersion, ArrayList<KeyboardTheme> keyboardThemeArray) {
        // The same key is used for every API level.
        final String prefKey = getPreferenceKey(apiVersion);
        final String lastUsedThemeIdString = prefs.getString(prefKey, null);
        // When there is no saved value, it goes straight to the default without editing
        // preferences.
        if(lastUsedThemeIdString == null) {
            return getDefaultKeyboardTheme(prefs, apiVersion, keyboardThemeArray);
        }
        try {
            final int lastUsedThemeId = Integer.parseInt(lastUsedThemeIdString);
            final KeyboardTheme keyboardTheme = searchKeyboardThemeById(
                    lastUsedThemeId, keyboardThemeArray);
            if(keyboardTheme != null) {
                return keyboardTheme;
            }
            // A theme hidden by the dark-mode setting gives way to its twin in the other mode.
            for(KeyboardTheme twin : keyboardThemeArray) {
                // Example: the saved value is "0" (LXX_LIGHT) and dark mode is on. LXX_LIGHT was
                // filtered out, but LXX_DARK names 0 as its counterpart, so LXX_DARK is returned
                // and the saved value is kept.
                if(twin.getSwitchedModeThemeId() == lastUsedThemeId) {
                    return twin;
                }
            }
            // An unmatched id falls through to clearing the key and returning the default, as a
            // non-numeric value does. The next call then takes the no-value path and does not log
            // again.
            Log.w(TAG, "Unknown keyboard theme in LXX preference: " + lastUsedThemeIdString);
        } catch(NumberFormatException e) {
            Log.w(TAG, "Illegal keyboard theme in LXX preference: " + lastUsedThemeIdString, e);
        }
        // Preference value contains unknown theme id.
        prefs.edit().remove(prefKey).apply();
        // Return default keyboard theme.
        return getDefaultKeyboardTheme(prefs, apiVersion, keyboardThemeArray);
    }

    private ArrayList<KeyboardTheme> getLocalThemes(Context context) {
        // The cache is filled only while it is empty. Ids with no built-in theme are skipped. If
        // no id matches, the cache stays empty and the resource is read again on the next call.
        if(availableLocalThemes.size() == 0) {
            int[] theme_ids = context.getResources().getIntArray(R.array.keyboard_theme_ids);
            for(int theme_id : theme_ids) {
                KeyboardTheme local_theme = searchKeyboardThemeById(theme_id, LOCAL_THEMES);
                if(local_theme != null) {
                    availableLocalThemes.add(local_theme);
                }
            }
        }
        return availableLocalThemes;
    }

    /**
     * Returns one fixed key whatever the API level, so save, load and reset all share it.
     */
    private String getPreferenceKey(int apiVersion) {
        return LXX_KEYBOARD_THEME_KEY;
    }

    /**
     * Wraps the context so that resources and attributes resolve against the given style id.
     */
    public static Context getThemeContext(Context context, int themeId) {
        return new ContextThemeWrapper(context, themeId);
    }

    private void saveLastUsedKeyboardThemeId(int themeId, SharedPreferences prefs, int apiVersion) {
        final String prefKey = getPreferenceKey(apiVersion);
        // Stored as a string because the loader reads it with getString and parses it; apply()
        // writes asynchronously.
        prefs.edit().putString(prefKey, Integer.toString(themeId)).apply();
    }

    /**
     * Returns the first theme with a matching id, or null when none matches.
     */
    private KeyboardTheme searchKeyboardThemeById(
            int themeId, ArrayList<KeyboardTheme> keyboardThemeList) {
        for(KeyboardTheme keyboardTheme : keyboardThemeList) {
            if(keyboardTheme.getThemeId() == themeId) {
                return keyboardTheme;
            }
        }
        return null;
    }

    /**
     * Null views are ignored; otherwise the view's drawable is replaced by a copy colored for the
     * last-used theme.
     */
    public void colorFunctionEntryIcon(ImageView imageView) {
        if(imageView == null) {
            return;
        }
        Drawable drawable = imageView.getDrawable();
        drawable = getColoredFunctionEntryIcon(imageView.getContext(), drawable);
        imageView.setImageDrawable(drawable);
    }

    public void colorUiModuleBottomLine(View view) {
        if(view == null) {
            return;
        }
        // Each text and line helper passes a different fixed int to getUiColor and applies the
        // result to a non-null view; they differ only in that int and in the setter they use.
        int color = new ThemeDrawableResolver().getUiColor(
                23, view.getContext());
        view.setBackgroundColor(color);
    }

    public void colorUiModuleContentText(TextView textView) {
        if(textView == null) {
            return;
        }
        int color = new ThemeDrawableResolver().getUiColor(
                20, textView.getContext());
        textView.setTextColor(color);
    }

    public void colorUiModuleIcon(ImageView imageView) {
        if(imageView == null) {
            return;
        }
        Drawable drawable = imageView.getDrawable();
        drawable = getColoredIcon(imageView.getContext(), drawable);
        imageView.setImageDrawable(drawable);
    }

    public void colorUiModuleIcon(ImageView imageView, int color) {
        if(imageView == null) {
            return;
        }
        Drawable drawable = imageView.getDrawable();
        // mutate() gives this drawable its own state so the tint does not reach other drawables
        // loaded from the same resource. wrap lets DrawableCompat apply the tint on older API
        // levels.
        Drawable coloredDrawable = DrawableCompat.wrap(drawable.mutate());
        DrawableCompat.setTint(coloredDrawable, color);
        imageView.setImageDrawable(coloredDrawable);
    }

    public void colorUiModuleNegativeText(TextView textView) {
        if(textView == null) {
            return;
        }
        int color = new ThemeDrawableResolver().getUiColor(
                22, textView.getContext());
        textView.setTextColor(color);
    }

    public void colorUiModulePositiveText(TextView textView) {
        if(textView == null) {
            return;
        }
        int color = new ThemeDrawableResolver().getUiColor(
                21, textView.getContext());
        textView.setTextColor(color);
    }

    public void colorUiModuleText(TextView textView) {
        if(textView == null) {
            return;
        }
        int color = new ThemeDrawableResolver().getUiColor(
                19, textView.getContext());
        textView.setTextColor(color);
    }

    public void colorUiModuleTitleText(TextView textView) {
        if(textView == null) {
            return;
        }
        int color = new ThemeDrawableResolver().getUiColor(
                18, textView.getContext());
        textView.setTextColor(color);
        // Passing the current typeface keeps its family and only adds the bold style.
        textView.setTypeface(textView.getTypeface(), Typeface.BOLD);
    }

    public ArrayList<KeyboardTheme> getAvailableThemeArray(Context context) {
        // getTotalThemeArray returns a fresh list, so removing entries here never touches the
        // cached built-ins.
        ArrayList<KeyboardTheme> keyboardThemeArray = getTotalThemeArray(context);
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
        boolean isDarkModeEnabled = Settings.readDarkMode(prefs);
        ArrayList<KeyboardTheme> removeKeyboardThemeArray = new ArrayList<>();
        for(KeyboardTheme keyboardTheme : keyboardThemeArray) {
            // A theme is dropped when its mode differs from the setting and it has a counterpart,
            // while single-mode themes stay in both modes. Example: with dark mode on, LXX_LIGHT
            // is removed and LXX_DARK is kept.
            if((isDarkModeEnabled && keyboardTheme.getThemeMode() == KeyboardTheme.ThemeMode.LIGHT)
                    || (!isDarkModeEnabled && keyboardTheme.getThemeMode() ==
                    KeyboardTheme.ThemeMode.DARK)) {
                if(keyboardTheme.getSwitchedModeThemeId() != KeyboardTheme.ThemeId.CAN_NOT_SWITCH) {
                    removeKeyboardThemeArray.add(keyboardTheme);
                }
            }
        }
        // Removal happens in a second pass because removing from the list while iterating over it
        // would throw ConcurrentModificationException. remove matches by equals, that is by id.
        for(KeyboardTheme keyboardTheme : removeKeyboardThemeArray) {
            keyboardThemeArray.remove(keyboardTheme);
        }
        return keyboardThemeArray;
    }

    /**
     * Searches the unfiltered list, so themes hidden by the dark-mode setting are still found;
     * returns null for an unknown id.
     */
    public KeyboardTheme getKeyboardTheme(Context context, int themeId) {
        ArrayList<KeyboardTheme> totalThemeArray = getTotalThemeArray(context);
        for(KeyboardTheme theme : totalThemeArray) {
            if(theme.getThemeId() == themeId) {
                return theme;
            }
        }
        return null;
    }

    /**
     * Looks up the saved id in the mode-filtered list. A saved theme hidden by the current
     * dark-mode setting gives its twin of the other mode; an unknown one is cleared and the
     * default is returned.
     */
    public KeyboardTheme getLastUsedKeyboardTheme(Context context) {
        final SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
        ArrayList<KeyboardTheme> keyboardThemeArray = getAvailableThemeArray(context);
        return getLastUsedKeyboardTheme(
                prefs, BuildCompatUtils.EFFECTIVE_SDK_INT, keyboardThemeArray);
    }

    public int getLocalThemePreviewDrawableResId(Context context, KeyboardTheme theme) {
        // The resolver is bound to the given theme, not to the last-used one.
        ThemeDrawableResolver themeDrawableResolver = new ThemeDrawableResolver(theme);
        return themeDrawableResolver.getThemePreviewImage(context);
    }

    public ArrayList<KeyboardTheme> getTotalThemeArray(Context context) {
        // The order is built-ins, then custom, then external, and getDefaultKeyboardTheme picks
        // from it in this order. The custom and external lists are added directly because their
        // element types extend KeyboardTheme.
        ArrayList<KeyboardTheme> keyboardThemeArray = new ArrayList<>();
        ArrayList<KeyboardTheme> localTheme = getLocalThemes(context);
        ArrayList<CustomTheme> customThemes = CustomThemeManager.getInstance().getThemes(context);
        ArrayList<ExternalTheme> externalThemes = ExternalThemeManager.getInstance().getThemes(
                context);
        keyboardThemeArray.addAll(localTheme);
        keyboardThemeArray.addAll(customThemes);
        keyboardThemeArray.addAll(externalThemes);
        return keyboardThemeArray;
    }

    public boolean isInKeyboardThemePreview() {
        return isInKeyboardThemePreview;
    }

    public void resetLastUsedKeyboardThemeId(Context context) {
        // Passes the same key that save and load use.
        final String prefKey = getPreferenceKey(BuildCompatUtils.EFFECTIVE_SDK_INT);
        PrefUtil.remove(context, prefKey);
    }

    /**
     * Public entry point; the API level is passed on, but the key does not depend on it.
     */
    public void saveLastUsedKeyboardThemeId(int themeId, SharedPreferences prefs) {
        saveLastUsedKeyboardThemeId(themeId, prefs, BuildCompatUtils.EFFECTIVE_SDK_INT);
    }

    public void setInKeyboardThemePreview(boolean inKeyboardThemePreview) {
        isInKeyboardThemePreview = inKeyboardThemePreview;
    }

    public void setUiModuleBackground(View view) {
        if(view == null) {
            return;
        }
        // The background helpers mirror the color helpers: each passes a fixed int to
        // getUiBackground and sets the result on a non-null view.
        Drawable drawable = new ThemeDrawableResolver().getUiBackground(
                8, view.getContext());
        view.setBackground(drawable);
    }

    public void setUiModuleButtonBackground(View view) {
        if(view == null) {
            return;
        }
        Drawable drawable = new ThemeDrawableResolver().getUiBackground(
                10, view.getContext());
        view.setBackground(drawable);
    }

    public void setUiModuleContentBackground(View view) {
        if(view == null) {
            return;
        }
        Drawable drawable = new ThemeDrawableResolver().getUiBackground(
                25, view.getContext());
        view.setBackground(drawable);
    }

    public void setUiModuleTitleBackground(View view) {
        if(view == null) {
            return;
        }
        Drawable drawable = new ThemeDrawableResolver().getUiBackground(9, view.getContext());
        view.setBackground(drawable);
    }
}
