/*
 * Downloads each source image through Glide on a background thread, copies it to a destination
 * file chosen by the caller, and passes the collected files to a listener on the main thread.
 * doInBackground fills one array slot per argument pair in order. onPostExecute then delivers the
 * array only if the listener behind the weak reference is still alive.
 */
package com.zennobex.function.theme.custom_theme;

import android.net.Uri;
import android.os.AsyncTask;

import com.android.inputmethod.TestApplication;
import com.bumptech.glide.Glide;
import com.zennobex.common.utils.FileUtils;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.concurrent.ExecutionException;

public class CustomThemeBackgroundTask extends AsyncTask<String, Void, File[]> {

    /**
     * Held weakly so a running task does not keep its listener alive; if the listener has been
     * collected, the result is dropped.
     */
    private WeakReference<Listener> mListener;

    public CustomThemeBackgroundTask(Listener listener) {
        mListener = new WeakReference<>(listener);
    }

    // Arguments come in pairs: source uri, then destination file path.
    @Override
    protected File[] doInBackground(String... strings) {
        // One slot per pair: four strings give two files, stored at index 0 and 1.
        File[] files = new File[strings.length / 2];

        for (int i = 0, index = 0; i < strings.length; i += 2) {
            Uri uri = Uri.parse(strings[i]);
            File bgFileInCache = new File(strings[i + 1]);
            try {
                // Blocks this worker thread until Glide has the image, then yields Glide's own
                // cached file, which is copied to the caller's path.
                File backgroundFile = Glide.with(TestApplication.getInstance()).downloadOnly().load(uri).submit().get();
                FileUtils.copy(backgroundFile, bgFileInCache);
            } catch (ExecutionException e) {
                e.printStackTrace();
                bgFileInCache = null;
            } catch (InterruptedException e) {
                e.printStackTrace();
                bgFileInCache = null;
            }

            // A pair whose image failed to load gets null, so the listener gets no path for it.
            files[index++] = bgFileInCache;
        }

        return files;
    }

    @Override
    protected void onPostExecute(File[] files) {
        super.onPostExecute(files);

        // Runs on the main thread, so the listener may touch views directly.
        Listener listener = mListener.get();
        if (listener != null) {
            listener.onBackgroundResult(files);
        }
    }

    public interface Listener {
        void onBackgroundResult(File[] files);
    }
}
