/*
 * Loads the keyboard background on a background thread for whichever theme KeyboardSwitcher holds
 * when the task runs. For a custom theme, it decodes the image file, turns it upright using its
 * EXIF orientation and crops or resizes it to width by height. For an external theme, it either
 * returns an empty LottieDrawable that ThemeLoaderAnimationListener fills once the composition
 * loads, or crops and resizes the theme's static drawable. onPostExecute passes the result to the
 * callback and uses lottieInfo, written during the background work, to choose the Lottie or plain
 * delivery method.
 */
package com.zennobex.keyboardview.keyboard;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.media.ExifInterface;
import android.os.AsyncTask;
import android.util.Log;

import com.airbnb.lottie.LottieDrawable;
import com.zennobex.common.utils.BitmapUtils;
import com.zennobex.keyboardview.theme.KeyboardTheme;
import com.zennobex.keyboardview.theme.custom.CustomTheme;
import com.zennobex.keyboardview.theme.external.ExternalTheme;
import com.zennobex.keyboardview.theme.external.ExternalThemeInfo;

import java.io.File;
import java.lang.ref.WeakReference;

public class ThemeDrawableLoader extends AsyncTask<Object, Void, Drawable> {

    /**
     * For each run, onPostExecute calls at most one of these methods on the main thread.
     */
    public interface Callback {
        void onBackgroundLoaded(Drawable background);
        void onLottieBackgroundLoaded(Drawable drawable, ExternalThemeInfo.LottieDrawableInfo lottieDrawableInfo);
    }

    private final Resources resources;
    private final int width;
    private final int height;
    private final WeakReference<Callback> callbackRef;
    private final Callback callback;
    /**
     * This stays null unless loadLottieBackground runs, and its value decides which Callback
     * method receives the result.
     */
    private ExternalThemeInfo.LottieDrawableInfo lottieInfo;

    public ThemeDrawableLoader(Resources resources, int width, int height, ThemeDrawableLoader.Callback callback) {
        this.resources = resources;
        this.width = width;
        this.height = height;
        this.callbackRef = new WeakReference<>(callback);
        this.callback = callback;
        this.lottieInfo = null;
    }

    @Override
    protected Drawable doInBackground(Object... params) {
        KeyboardTheme theme = KeyboardSwitcher.getInstance().getKeyboardTheme();
        // theme type 1 is a custom theme, 3 an external theme
        switch (theme.getThemeType()) {
            case KeyboardTheme.ThemeType.CUSTOM:
                return loadCustomBackground((CustomTheme) theme);
            case KeyboardTheme.ThemeType.EXTERNAL:
                return loadExternalBackground((ExternalTheme) theme);
            // Any other theme type gives a null drawable, which goes to onBackgroundLoaded because
            // lottieInfo is still null.
            default:
                return null;
        }
    }

    /**
     * Maps the EXIF orientation to clockwise degrees of 0, 90, 180 or 270. A null file, unreadable
     * metadata, or a mirrored or transposed orientation gives 0, and errors are logged rather than
     * thrown.
     */
    private int getImageRotation(File file) {
        if (file == null)
            return 0;
        int degree = 0;
        try {
            ExifInterface exifInterface = new ExifInterface(file.toString());
            int orientation = exifInterface.getAttributeInt(
                    ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);
            switch (orientation) {
                case ExifInterface.ORIENTATION_ROTATE_90:
                    degree = 90;
                    break;
                case ExifInterface.ORIENTATION_ROTATE_180:
                    degree = 180;
                    break;
                case ExifInterface.ORIENTATION_ROTATE_270:
                    degree = 270;
                    break;
            }
        } catch (Exception e) {
            Log.e("Task", "getImageRotate Exception, e=" + e);
        }
        return degree;
    }

    private Drawable loadCustomBackground(CustomTheme customTheme) {
        File customBgImage = new File(customTheme.getBackgroundFilePath());
        int degree = getImageRotation(customBgImage);

        Bitmap bitmap = BitmapUtils.decodeBitmapFromPath(customBgImage.getAbsolutePath());
        // If decoding fails, the task produces no background, and a null drawable reaches
        // onBackgroundLoaded.
        if (bitmap == null) {
            return null;
        }

        Drawable bgDrawable;
        if (degree != 0) {
            Matrix matrix = new Matrix();
            matrix.postRotate(degree);
            // For a quarter turn, the dimensions swap: for example, a 4000x3000 image tagged
            // ROTATE_90 becomes 3000x4000, and filtering smooths the resampled pixels.
            Bitmap rotateBitmap = Bitmap.createBitmap(
                    bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
            // createBitmap can hand back the source bitmap itself, so the original is recycled
            // only when a separate rotated copy exists.
            if (bitmap != rotateBitmap) {
                bitmap.recycle();
                bgDrawable = new BitmapDrawable(resources, rotateBitmap);
            } else {
                bgDrawable = new BitmapDrawable(resources, bitmap);
            }
        } else {
            bgDrawable = new BitmapDrawable(resources, bitmap);
        }
        // Every custom path ends here, so the drawable always matches the width and height given
        // to the constructor.
        return BitmapUtils.cropAndResizeBitmapDrawable(resources, bgDrawable, width, height);
    }

    private Drawable loadExternalBackground(ExternalTheme theme) {
        ExternalThemeInfo info = theme.getInfo();
        ExternalThemeInfo.LottieDrawableInfo lottie = info.getKeyboardLottieBackground();
        // A Lottie background, when present, takes precedence over the static keyboard background.
        if (lottie != null) {
            return loadLottieBackground(lottie);
        } else {
            Drawable bgDrawable = info.getKeyboardBackground();
            return BitmapUtils.cropAndResizeBitmapDrawable(resources, bgDrawable, width, height);
        }
    }

    /**
     * Returns the drawable at once, before it has a composition, and the listener later sets it
     * and starts playback. If the info is null, no listener is attached, lottieInfo stays null and
     * the empty drawable goes to onBackgroundLoaded.
     */
    private Drawable loadLottieBackground(ExternalThemeInfo.LottieDrawableInfo lottieDrawableInfo) {
        LottieDrawable lottieDrawable = new LottieDrawable();
        if (lottieDrawableInfo != null) {
            lottieDrawableInfo.getCreateLottieTaskCallback().onCreateLottieTask().addListener(
                    new ThemeLoaderAnimationListener(this, lottieDrawable));
            // The animation info receives the same target size that the static backgrounds are
            // cropped to.
            lottieDrawableInfo.setViewSize(width, height);
        }
        this.lottieInfo = lottieDrawableInfo;
        return lottieDrawable;
    }

    @Override
    protected void onPostExecute(Drawable drawable) {
        super.onPostExecute(drawable);
        // If the callback is no longer reachable, the loaded drawable is dropped without being
        // delivered.
        Callback callback = callbackRef.get();
        if (callback != null) {
            if (lottieInfo == null) {
                callback.onBackgroundLoaded(drawable);
            } else {
                callback.onLottieBackgroundLoaded(drawable, lottieInfo);
            }
        }
    }
}
