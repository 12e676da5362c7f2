/*
 * Writes a newly created day and night custom theme pair to their own data files, then checks that
 * CustomThemeManager lists both. The day theme must point at the night one, and the night theme's
 * style must resolve to the dark interface colour. Saving has to happen before any manager call.
 */
package com.zennobex.keyboardview.theme;

import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.content.res.TypedArray;

import com.zennobex.common.utils.FileUtils;
import com.zennobex.keyboardview.R;
import com.zennobex.keyboardview.theme.custom.CustomTheme;
import com.zennobex.keyboardview.theme.custom.CustomThemeManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class CustomThemeTest {
    @Test
    public void savedCustomThemePairIsListedFromDisk() {
        Context context = RuntimeEnvironment.getApplication();
        // The day theme is at index 0 and the night theme at 1, which the checks on the switched
        // id and the dark mode rely on.
        CustomTheme[] pair = CustomTheme.createTheme(context);
        for (CustomTheme theme : pair) {
            // Each theme is saved to the data file path it reports itself.
            FileUtils.saveObject(theme, new File(theme.getThemeDataFilePath()));
        }

        // The first listing of a process reads the saved themes back from their files.
        CustomTheme day = CustomThemeManager.getInstance().getTheme(context, pair[0].getThemeId());
        CustomTheme night = CustomThemeManager.getInstance().getTheme(context, pair[1].getThemeId());
        assertEquals(2, CustomThemeManager.getInstance().getThemes(context).size());
        assertEquals(pair[1].getThemeId(), day.getSwitchedModeThemeId());
        assertEquals(KeyboardTheme.ThemeMode.DARK, night.getThemeMode());
        assertEquals(pair[1].getBackgroundFilePath(), night.getBackgroundFilePath());

        // The night theme's style carries the dark UI colours.
        TypedArray theme = context.obtainStyledAttributes(night.getStyleId(),
                new int[]{ R.attr.uiModuleStyle });
        int uiModuleStyle = theme.getResourceId(0, -1);
        theme.recycle();
        TypedArray ui = context.obtainStyledAttributes(uiModuleStyle,
                new int[]{ R.attr.uiModuleTextColor });
        // The colour must match exactly, alpha included; the default 0 is returned only when the
        // attribute is absent.
        assertEquals(0xFFECEFF1, ui.getColor(0, 0));
        ui.recycle();
    }
}
