/*
 * Wraps a KeyboardTheme together with whether it is the selected one, and exposes getters that
 * return View visibility constants for the tile's data binding to use.
 */
package com.zennobex.function.theme.theme_manage;

import android.view.View;

import com.zennobex.keyboardview.theme.KeyboardTheme;

/**
 * A theme tile's model: its name, and the visibility of the selected mark and the download button
 * as View visibility values, which viewholder_theme's binding sets directly.
 */
public class ThemeManageItem {
    private final KeyboardTheme mTheme;
    private final boolean mSelected;

    public ThemeManageItem(KeyboardTheme theme, boolean selected) {
        mTheme = theme;
        mSelected = selected;
    }

    public KeyboardTheme getTheme() {
        return mTheme;
    }

    public String getThemeName() {
        return mTheme.themeName;
    }

    public int getSelectable() {
        // INVISIBLE rather than GONE keeps the mark's space, so a tile has the same layout whether
        // or not it is selected.
        return mSelected ? View.VISIBLE : View.INVISIBLE;
    }

    public int getDownloadable() {
        // Only DOWNLOAD themes show the button; for every other type, GONE removes it from the
        // layout.
        return mTheme.themeType == KeyboardTheme.ThemeType.DOWNLOAD ? View.VISIBLE : View.GONE;
    }
}
