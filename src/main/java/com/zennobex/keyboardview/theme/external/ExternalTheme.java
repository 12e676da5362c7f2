package com.zennobex.keyboardview.theme.external;

import com.zennobex.keyboardview.R;
import com.zennobex.keyboardview.theme.KeyboardTheme;

/**
 * Theme described by an ExternalThemeInfo, which is kept so the theme can be found by external id.
 */
public class ExternalTheme extends KeyboardTheme {
    private final ExternalThemeInfo info;

    /**
     * Unpaired form. The info's border mode is passed as the last constructor argument.
     */
    public ExternalTheme(int themeId, ExternalThemeInfo info) {
        super(3, themeId, info.getThemeName(),
                R.style.KeyboardTheme_External, 21, info.getBorderMode());

        this.info = info;
    }

    /**
     * Paired form. pairedThemeId links a day theme and a night theme.
     */
    public ExternalTheme(int themeId, ExternalThemeInfo info,
                         int themeType, int pairedThemeId, int requiredBuilderVersion) {
        super(3, themeId, info.getThemeName(), R.style.KeyboardTheme_External,
                21, themeType, pairedThemeId, requiredBuilderVersion);

        this.info = info;
    }

    public ExternalThemeInfo getInfo() {
        return info;
    }
}
