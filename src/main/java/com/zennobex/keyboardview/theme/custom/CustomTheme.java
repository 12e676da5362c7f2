/*
 * Describes a user-built keyboard theme whose files live in their own directory under the app's
 * private files area, at theme/custom_theme/<themeId>. createTheme builds a light theme and a dark
 * theme together, creating both directories first, and each theme records the other's id as its
 * pair. The background, preview and data file paths are all built from the theme's directory path.
 */
package com.zennobex.keyboardview.theme.custom;

import android.content.Context;
import android.os.Build;

import com.zennobex.keyboardview.R;
import com.zennobex.keyboardview.theme.KeyboardTheme;

import java.io.File;
import java.util.Random;

/**
 * Custom keyboard theme.
 */
public class CustomTheme extends KeyboardTheme {
    public static final String DATA_FILE_NAME = "data";
    public static final String BACKGROUND_FILE_NAME = "background.png";
    public static final String CUSTOM_THEME_DIR_NAME = "custom_theme";
    public static final String SLASH = "/";

    private String themeDirPath;

    private CustomTheme(int themeId, String themeName, int styleId, int themeMode,
                        int pairedThemeId, String themeDirPath) {
        // The type is fixed to CUSTOM, the minimum API level to Lollipop and the border mode to
        // BOTH, so only the mode, ids, style and directory differ between instances.
        super(ThemeType.CUSTOM, themeId, themeName, styleId,
                Build.VERSION_CODES.LOLLIPOP, themeMode, pairedThemeId, BorderMode.BOTH);
        setThemeDirPath(themeDirPath);
    }

    public static CustomTheme create(Context context, int themeMode, int styleId,
                                     int themeId, int pairedThemeId, String themeDirPath) {
        // The name is the id written in decimal, so id 12345 gets the name "12345".
        String themeName = String.valueOf(themeId);
        return new CustomTheme(themeId, themeName, styleId, themeMode, pairedThemeId, themeDirPath);
    }

    public static CustomTheme[] createTheme(Context context) {
        // Milliseconds since the epoch are cast to int, which keeps only the low 32 bits, so the
        // id can be negative.
        int themeId = (int) System.currentTimeMillis();
        // The paired id is the theme id plus a random offset from 0 to 999. An offset of 0 would
        // make both ids equal, so that case draws once more.
        int pairedThemeId = new Random().nextInt(1000) + themeId;
        if (pairedThemeId == themeId) {
            pairedThemeId = new Random().nextInt(1000) + themeId;
        }

        // Both directories exist on disk before either theme object is built.
        String themeDirPath = createThemeDirPath(context, themeId);
        String pairedThemeDirPath = createThemeDirPath(context, pairedThemeId);

        CustomTheme dayCustomTheme = create(context, ThemeMode.LIGHT, R.style.KeyboardTheme_Custom_Light,
                themeId, pairedThemeId, themeDirPath);

        // The dark theme swaps the ids: it takes pairedThemeId as its own id and points back to
        // themeId.
        CustomTheme nightCustomTheme = create(context, ThemeMode.DARK, R.style.KeyboardTheme_Custom_Dark,
                pairedThemeId, themeId, pairedThemeDirPath);

        return new CustomTheme[]{ dayCustomTheme, nightCustomTheme};
    }

    private static String createThemeDirPath(Context context, int themeId) {
        // mkdirs also creates the parent themes directory if it is missing, and the absolute path
        // is returned whether or not the directory already existed.
        File themeDir = new File(getThemesDirPath(context) + SLASH + themeId);
        themeDir.mkdirs();
        return themeDir.getAbsolutePath();
    }

    public static String getThemesDirPath(Context context) {
        // mkdirs runs on every call, so callers can list or write into the directory straight
        // away.
        File themesDir = new File(context.getFilesDir().getAbsolutePath() + "/theme/" + CustomTheme.CUSTOM_THEME_DIR_NAME);
        themesDir.mkdirs();
        return themesDir.getAbsolutePath();
    }

    public String getBackgroundFilePath() {
        // For a theme directory /files/theme/custom_theme/123 this gives
        // /files/theme/custom_theme/123/background.png.
        return getThemeDirPath() + SLASH + BACKGROUND_FILE_NAME;
    }

    public String getPreviewImageFilePath() {
        return getBackgroundFilePath();
    }

    public String getThemeDataFilePath() {
        return getThemeDirPath() + SLASH + DATA_FILE_NAME;
    }

    public String getThemeDirPath() {
        return themeDirPath;
    }

    public void setThemeDirPath(String themeDirPath) {
        this.themeDirPath = themeDirPath;
    }

    @Override
    public String toString() {
        return "CustomTheme{" +
                "themeDirPath='" + themeDirPath + '\'' +
                ", themeType=" + themeType +
                ", themeId=" + mThemeId +
                ", styleId=" + styleId +
                ", themeName='" + themeName + '\'' +
                ", minApiVersion=" + minApiVersion +
                '}';
    }
}
