/*
 * Writes each custom theme object to the data-file path the theme reports, on a background thread,
 * and hands the written files to a listener on the main thread. The result array is indexed like
 * the input themes, and the listener is reached only while its weak reference still holds.
 */
package com.zennobex.function.theme.custom_theme;

import android.os.AsyncTask;

import com.zennobex.common.utils.FileUtils;
import com.zennobex.keyboardview.theme.custom.CustomTheme;

import java.io.File;
import java.lang.ref.WeakReference;

public class CustomThemeSaveTask extends AsyncTask<CustomTheme, Void, File[]> {

    /**
     * Weak so the task does not outlive or pin its listener; a collected listener never sees the
     * result.
     */
    private WeakReference<Listener> mListener;

    public CustomThemeSaveTask(Listener listener) {
        mListener = new WeakReference<>(listener);
    }

    @Override
    protected File[] doInBackground(CustomTheme... themes) {
        File[] customThemeFiles = new File[themes.length];

        for(int index = 0; index < themes.length; index++) {
            CustomTheme theme = themes[index];

            // A null theme leaves its slot null, so positions still match the input order.
            if(theme != null) {
                File themeDataFile = new File(theme.getThemeDataFilePath());
                FileUtils.saveObject(theme, themeDataFile);

                customThemeFiles[index] = themeDataFile;
            }
        }

        return customThemeFiles;
    }

    @Override
    protected void onPostExecute(File[] files) {
        super.onPostExecute(files);

        Listener listener = mListener.get();
        if (listener != null) {
            listener.onSaveResult(files);
        }
    }

    public interface Listener {
        void onSaveResult(File[] files);
    }
}
