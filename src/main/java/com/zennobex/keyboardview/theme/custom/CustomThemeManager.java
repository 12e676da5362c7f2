/*
 * A singleton provider that keeps custom themes in a static list and fills it from disk on first
 * use. getThemes scans each subdirectory of the custom themes directory, reads its data file back
 * into a CustomTheme and adds it to the list. The add and remove callbacks then keep the list in
 * step without touching the disk.
 */
package com.zennobex.keyboardview.theme.custom;

import android.content.Context;

import com.zennobex.common.utils.FileUtils;
import com.zennobex.keyboardview.theme.KeyboardTheme;
import com.zennobex.keyboardview.theme.ThemeProvider;

import java.io.File;
import java.util.ArrayList;

public class CustomThemeManager extends ThemeProvider<CustomTheme> {
    public static final String TAG = KeyboardTheme.class.getSimpleName();
    private static final String SLASH = "/";

    private static final CustomThemeManager instance = new CustomThemeManager();
    private static final ArrayList<CustomTheme> availableThemes = new ArrayList<>();

    private CustomThemeManager() {
    }

    public static CustomThemeManager getInstance() {
        return instance;
    }

    @Override
    public ArrayList<CustomTheme> getThemes(Context context) {
        // The scan runs whenever the list is empty, so once every theme has been removed, the next
        // call rescans the disk.
        if (availableThemes.size() == 0) {
            File file = new File(CustomTheme.getThemesDirPath(context));
            // listFiles returns null if the path is not a directory or cannot be read, and the
            // check below covers that case.
            File[] themeDirs = file.listFiles();
            if (file.exists() && themeDirs != null && themeDirs.length > 0) {
                for (File themeDir : themeDirs) {
                    // A child path with a leading slash still resolves inside themeDir.
                    // Directories without a data file are skipped.
                    File themeDataFile = new File(themeDir, SLASH + CustomTheme.DATA_FILE_NAME);
                    if (!themeDataFile.exists()) {
                        continue;
                    }
                    CustomTheme theme = (CustomTheme) FileUtils.readObject(themeDataFile);
                    // A data file that reads back as null drops the theme by deleting its
                    // directory and everything in it.
                    if (theme == null) {
                        FileUtils.deleteDir(themeDir);
                    } else {
                        availableThemes.add(theme);
                    }
                }
            }
        }

        // The shared list itself is returned, so any change a caller makes also changes the cache.
        return availableThemes;
    }

    @Override
    public void onThemeAdded(CustomTheme customTheme) {
        availableThemes.add(customTheme);
    }

    @Override
    public void onThemeEdited(CustomTheme theme) {

    }

    @Override
    public void onThemeRemoved(CustomTheme theme) {
        // Removal matches by equals and removes the first matching entry.
        availableThemes.remove(theme);
    }


}
