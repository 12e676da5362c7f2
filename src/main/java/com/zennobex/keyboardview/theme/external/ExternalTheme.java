/*
 * A keyboard theme backed by an ExternalThemeInfo, which supplies its name and border mode, while
 * the style and minimum API level are fixed.
 */
package com.zennobex.keyboardview.theme.external;

import android.os.Build;

import com.zennobex.keyboardview.R;
import com.zennobex.keyboardview.theme.KeyboardTheme;

public class ExternalTheme extends KeyboardTheme {
    private final ExternalThemeInfo info;

    /**
     * Used for a theme outside a light/dark pair, so no mode or paired id is passed.
     */
    public ExternalTheme(int themeId, ExternalThemeInfo info) {
        super(ThemeType.EXTERNAL, themeId, info.getThemeName(),
                R.style.KeyboardTheme_External, Build.VERSION_CODES.LOLLIPOP, info.getBorderMode());

        this.info = info;
    }

    /**
     * The paired form takes an explicit mode, the partner theme's id and a border mode.
     */
    public ExternalTheme(int themeId, ExternalThemeInfo info,
                         int themeMode, int pairedThemeId, int borderMode) {
        super(ThemeType.EXTERNAL, themeId, info.getThemeName(), R.style.KeyboardTheme_External,
                Build.VERSION_CODES.LOLLIPOP, themeMode, pairedThemeId, borderMode);

        this.info = info;
    }

    public ExternalThemeInfo getInfo() {
        return info;
    }
}
