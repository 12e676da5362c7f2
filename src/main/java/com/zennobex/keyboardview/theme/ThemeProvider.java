package com.zennobex.keyboardview.theme;

import android.content.Context;

import java.util.ArrayList;

public abstract class ThemeProvider<T extends KeyboardTheme>  {

    /**
     * Calls getThemes on every lookup and returns the first theme with a matching id, or null when
     * none matches.
     */
    public T getTheme(Context context, int themeId) {
        ArrayList<T> themes = getThemes(context);
        for (T theme : themes) {
            if (theme.getThemeId() == themeId) {
                return theme;
            }
        }
        return null;
    }

    /**
     * Get the list of themes available.
     *
     * @param context the Context with which to load themes
     * @return a non-null list of themes
     */
    public abstract ArrayList<T> getThemes(Context context);

    public abstract void onThemeAdded(T theme);

    public abstract void onThemeEdited(T theme);

    public abstract void onThemeRemoved(T theme);

}
