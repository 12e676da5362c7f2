/*
 * Static helpers for Android bitmaps and drawables. They decode images from files, resources and
 * drawables, make recoloured, brightened, blurred, cropped and scaled copies, and write bitmaps to
 * files. Many methods catch Throwable, call System.gc() on OutOfMemoryError, and return null, the
 * input or a default instead of throwing. The only shared state is sPaintBitmap. The synchronized
 * createBaseBitmapPaint creates it lazily, and the setBitmapColor overloads reuse it, setting its
 * colour filter and alpha on each call. Some methods chain: create565BitmapFromPath checks isImage
 * before decoding, getBlurBmp falls back to zoomBitmap, and replaceTransparentBackground writes
 * through saveBitmap(Bitmap, String).
 */
package com.zennobex.common.utils;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.LightingColorFilter;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Point;
import android.graphics.PorterDuff;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.VectorDrawable;
import android.os.Build;
import android.os.SystemClock;
import android.renderscript.Allocation;
import android.renderscript.Element;
import android.renderscript.RenderScript;
import android.renderscript.ScriptIntrinsicBlur;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.core.graphics.drawable.DrawableCompat;

import com.zennobex.inputmethod.latin.common.StringUtils;

import java.io.Closeable;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;

public class BitmapUtils {
    private static final String TAG = "BitmapUtils";
    /**
     * Type codes returned by getPicType; TYPE_UNKNOWN covers a null or missing file, an
     * IOException while reading, and a header that matches none of the checked signatures.
     */
    public static final int TYPE_JPG = 1;
    public static final int TYPE_GIF = 2;
    public static final int TYPE_PNG = 3;
    public static final int TYPE_BMP = 4;
    public static final int TYPE_MP4 = 5;
    public static final int TYPE_UNKNOWN = -1;

    /**
     * Wraps the bitmap and sets the bounds to its pixel size, so the drawable draws at native size
     * without the caller calling setBounds; a null bitmap gives null.
     */
    public static Drawable bitmapToDrawable(Resources resources, Bitmap bitmap) {
        if (bitmap == null) {
            return null;
        }
        final int height = bitmap.getHeight();
        final int width = bitmap.getWidth();
        final Drawable d = new BitmapDrawable(resources, bitmap);
        d.setBounds(0, 0, width, height);
        return d;
    }

    /**
     * The context is not used. A null or recycled bitmap gives null. On any failure the error is
     * logged and the input bitmap is returned unchanged, so getting back the same reference means
     * no adjustment was applied.
     */
    public static Bitmap changeBitmapBrightness(Context context, Bitmap bitmap, float brightness) {
        if (bitmap == null || bitmap.isRecycled()) {
            return null;
        }
        try {
            return BitmapUtils.changeBitmapBrightness(bitmap, brightness);
        } catch (Throwable t) {
            if (t instanceof OutOfMemoryError) {
                System.gc();
            }
            Log.e(TAG, t.toString());
        }
        return bitmap;
    }

    private static Bitmap changeBitmapBrightness(Bitmap bitmap, float brightness) {
        long time = SystemClock.elapsedRealtime();
        // Identity matrix with brightness in the offset column of the red, green and blue rows,
        // leaving alpha alone. ColorMatrix adds the offset on the 0..255 scale and clamps, so
        // brightness 20 turns a channel of 100 into 120 and one of 250 into 255.
        ColorMatrix colorMatrix = new ColorMatrix(new float[]{1, 0, 0, 0, brightness, 0, 1, 0, 0, brightness, 0, 0, 1, 0, brightness,
            0, 0, 0, 1, 0});
        // The result is a new bitmap of the same size and config, so the source pixels are never
        // modified; if creation returns null the source is handed back.
        Bitmap result = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), bitmap.getConfig());
        if (result == null) {
            return bitmap;
        }
        Canvas canvas = new Canvas(result);
        Paint paint = new Paint();
        paint.setColorFilter(new ColorMatrixColorFilter(colorMatrix));
        canvas.drawBitmap(bitmap, 0, 0, paint);
        // Logs the elapsed wall time of the adjustment in milliseconds.
        Log.v(TAG, String.format("changeBitmapBrightnessJava, cost %1$s", SystemClock.elapsedRealtime() - time));
        return result;
    }

    /**
     * A null argument is ignored and any Throwable from close() is swallowed; saveBitmap(Bitmap,
     * String) closes its stream through here.
     */
    public static void closeSilently(Closeable c) {
        if (c == null) {
            return;
        }
        try {
            c.close();
        } catch (Throwable t) {
            // do nothing
        }
    }

    /**
     * Keeps the RGB of color and replaces only its alpha, e.g. color(0x80, 0xFF112233) gives
     * 0x80112233.
     */
    public static int color(int alpha, int color) {
        return Color.argb(alpha, Color.red(color), Color.green(color), Color.blue(color));
    }

    public static Bitmap create565BitmapFromPath(String path) {
        // isImage decodes only the header, so a path that is not a readable image returns null
        // without allocating pixel memory.
        if (!isImage(path)) {
            return null;
        }
        final BitmapFactory.Options options = new BitmapFactory.Options();
        options.inDither = false;
        options.inPurgeable = true;
        options.inInputShareable = true;
        // RGB_565 stores 2 bytes per pixel and has no alpha channel, half the memory of ARGB_8888,
        // so transparent areas are lost.
        options.inPreferredConfig = Bitmap.Config.RGB_565;
        return createBitmapFromPathWithOptions(path, options);
    }

    /**
     * Lazily creates one shared anti-aliased, filtering, dithering Paint. The method is
     * synchronized so the instance is created once. Every caller gets the same object, and changes
     * made to it, such as the colour filter and alpha set in setBitmapColor, stay on it for later
     * callers.
     */
    public static synchronized Paint createBaseBitmapPaint() {
        if (sPaintBitmap == null) {
            sPaintBitmap = new Paint();
            sPaintBitmap.setAntiAlias(true);
            sPaintBitmap.setFilterBitmap(true);
            sPaintBitmap.setDither(true);
        }
        return sPaintBitmap;
    }

    /**
     * Decodes through the stream's file descriptor with the given options. Any failure, including
     * a missing file, gives null, and the stream is handed to FileUtils.closeQuietly on every
     * path.
     */
    private static Bitmap createBitmapFromPathWithOptions(String path, BitmapFactory.Options options) {
        Bitmap bitmap = null;
        FileInputStream fis = null;
        try {
            fis = new FileInputStream(path);
            bitmap = BitmapFactory.decodeFileDescriptor(fis.getFD(), null, options);
        } catch (Throwable t) {
            if (t instanceof OutOfMemoryError) {
                System.gc();
            }
        } finally {
            FileUtils.closeQuietly(fis);
        }
        return bitmap;
    }

    /**
     * Crops the centre of the source, of its full width or its full height, to the target aspect
     * ratio, then scales it to dstWidth x dstHeight. Example: a 100x200 source to 100x100 gives
     * cropHeight 100 and y 50, so rows 50 to 149 are kept. On success the source drawable's bitmap
     * is recycled, and that drawable must not be drawn again.
     */
    public static Drawable cropAndResizeBitmapDrawable(Resources resources, Drawable drawable, float dstWidth, float dstHeight) {
        if (!(drawable instanceof BitmapDrawable)) {
            return drawable;
        }
        Bitmap bitmap = ((BitmapDrawable) drawable).getBitmap();
        if (bitmap == null) {
            return drawable;
        }
        float sw = bitmap.getWidth();
        float sh = bitmap.getHeight();
        // Guards the aspect ratio division below against a zero-sized source.
        if (sw == 0 || sh == 0) {
            return drawable;
        }
        float cropWidth = sw;
        float cropHeight = sh;
        // If the source is relatively narrower than the target, the full width is kept and the
        // height is cut; otherwise the full height is kept and the width is cut. For a 300x100
        // source to 100x100, the ratio 3 is not below 1, so cropWidth is 100*100/100 = 100 and x
        // is 150-50 = 100.
        if (sw / sh < dstWidth / dstHeight) {
            cropHeight = dstHeight * sw / dstWidth;
        } else {
            cropWidth = dstWidth * sh / dstHeight;
        }
        int x = (int) (sw / 2.0f - cropWidth / 2.0f);
        int y = (int) (sh / 2.0f - cropHeight / 2.0f);
        // A negative offset leaves the input drawable untouched instead of cropping.
        if (x < 0 || y < 0) {
            return drawable;
        }
        Bitmap cbitmap = Bitmap.createBitmap(bitmap, x, y, (int) cropWidth, (int) cropHeight);
        if (cbitmap == null) {
            return drawable;
        }
        // Bitmap.createBitmap can return the source object itself when the crop covers it whole;
        // recycling it then would destroy the result, hence the identity check.
        if (cbitmap != bitmap) {
            bitmap.recycle();
        }
        // With filter false the scaling samples nearest pixels without smoothing; the same
        // identity check protects cbitmap when no scaling happened.
        Bitmap scaledbitmap = Bitmap.createScaledBitmap(cbitmap, (int) dstWidth, (int) dstHeight, false);
        if (scaledbitmap != cbitmap) {
            cbitmap.recycle();
        }
        return new BitmapDrawable(resources, scaledbitmap);
    }

    /**
     * Full decode with default options; an empty path, an undecodable file or any thrown error all
     * give null.
     */
    public static Bitmap decodeBitmapFromPath(String path) {
        if (TextUtils.isEmpty(path)) {
            return null;
        }
        Bitmap bitmap = null;
        try {
            bitmap = BitmapFactory.decodeFile(path);
        } catch (Throwable t) {
            if (t instanceof OutOfMemoryError) {
                System.gc();
            }
        }
        return bitmap;
    }

    /**
     * An id of 0 is treated as no resource. decodeResource gives null for resources it cannot
     * decode as raster images, such as vector XML, and setBitmapColor(Context, ...) uses that null
     * to fall back to the vector path.
     */
    public static Bitmap decodeBitmapFromResource(Resources resources, int id) {
        if (resources == null || id == 0) {
            return null;
        }
        try {
            return BitmapFactory.decodeResource(resources, id);
        } catch (Throwable t) {
            if (t instanceof OutOfMemoryError) {
                System.gc();
            }
        }
        return null;
    }

    public static Bitmap decodeBitmapFromVectorDrawable(Context context, final int id) {
        // Loads the drawable through ContextCompat and rasterizes it with the overload below.
        Drawable drawable = ContextCompat.getDrawable(context, id);
        return decodeBitmapFromVectorDrawable(drawable);
    }

    public static Bitmap decodeBitmapFromVectorDrawable(Drawable drawable) {

        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            // Before Lollipop the drawable is wrapped by DrawableCompat and mutated before being
            // drawn.
            drawable = (DrawableCompat.wrap(drawable)).mutate();
        }

        // The bitmap takes the drawable's intrinsic size. There is no fallback size here, so a
        // drawable reporting no intrinsic size (-1) makes createBitmap throw, and nothing in this
        // method catches it.
        Bitmap bitmap = Bitmap.createBitmap(drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        // Setting bounds to the canvas size makes the drawable fill the whole bitmap.
        drawable.setBounds(0, 0, canvas.getWidth(), canvas.getHeight());
        drawable.draw(canvas);
        return bitmap;
    }

    public static Bitmap drawableToBitmap(Drawable drawable) {
        Bitmap bitmap;
        // A BitmapDrawable's own bitmap is returned, not a copy, so recycling the result also
        // empties that drawable.
        if (drawable instanceof BitmapDrawable && ((BitmapDrawable) drawable).getBitmap() != null) {
            return ((BitmapDrawable) drawable).getBitmap();
        }

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP && drawable instanceof VectorDrawable) {
            bitmap = decodeBitmapFromVectorDrawable(drawable);
        } else {
            // Drawables without an intrinsic size, such as a ColorDrawable reporting -1, are
            // rasterized into a 1x1 bitmap instead.
            if (drawable.getIntrinsicWidth() > 0 && drawable.getIntrinsicHeight() > 0) {
                bitmap = Bitmap.createBitmap(drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight(), Bitmap.Config.ARGB_8888);
            } else {
                bitmap = Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888);
            }
            Canvas canvas = new Canvas(bitmap);
            drawable.setBounds(0, 0, canvas.getWidth(), canvas.getHeight());
            drawable.draw(canvas);
        }

        return bitmap;
    }

    public static int getAverageColor(Bitmap bitmap) {
        // Sums are kept in long because an int overflows on large images: 4000x4000 white pixels
        // sum to 16,000,000*255, about 4.08 billion per channel.
        long redBucket = 0;
        long greenBucket = 0;
        long blueBucket = 0;
        int[] pixels = new int[bitmap.getWidth() * bitmap.getHeight()];
        bitmap.getPixels(pixels, 0, bitmap.getWidth(), 0, 0, bitmap.getWidth(), bitmap.getHeight());
        for (int i = 0; i < pixels.length; i++) {
            int pixel = pixels[i];
            // Alpha is ignored, so fully transparent pixels still count with their stored RGB.
            redBucket += (pixel >> 16) & 0xFF;
            greenBucket += (pixel >> 8) & 0xFF;
            blueBucket += (pixel) & 0xFF;
        }
        // Integer division truncates: one black and one white pixel give (127,127,127).
        return Color.rgb((int) (redBucket / pixels.length), (int) (greenBucket / pixels.length), (int) (blueBucket / pixels.length));
    }

    public static Bitmap getBitmapFromView(View view) {
        // The view must already be laid out with a positive size, or createBitmap throws. RGB_565
        // has no alpha, so the capture is always opaque.
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.RGB_565);
        Canvas canvas = new Canvas(bitmap);
        Drawable bgDrawable = view.getBackground();
        if (bgDrawable != null) {
            bgDrawable.draw(canvas);
        } else {
            // Without a background the capture starts from white instead of black, before the view
            // draws itself on top.
            canvas.drawColor(Color.WHITE);
        }
        view.draw(canvas);
        return bitmap;
    }

    public static Bitmap getBlurBmp(Context context, Bitmap bitmap, float radius) {
        // Unlike most methods here, a null bitmap is not checked and fails at isRecycled().
        if (bitmap.isRecycled()) {
            return null;
        }

        // ScriptIntrinsicBlur only accepts radii up to 25, so larger values are clamped.
        if (radius > 25) {
            radius = 25;
        }

        RenderScript rs = null;
        try {
            // Blurs a mutable copy, so the caller's bitmap is not changed by the RenderScript
            // path.
            Bitmap output = bitmap.copy(bitmap.getConfig(), true);
            rs = RenderScript.create(context);
            final Allocation input = Allocation.createFromBitmap(rs, output, Allocation.MipmapControl.MIPMAP_NONE,
                    Allocation.USAGE_SCRIPT);
            final Allocation outputAllocation = Allocation.createTyped(rs, input.getType());
            // U8_4 is the 4-bytes-per-pixel element matching ARGB_8888 pixels.
            final ScriptIntrinsicBlur script = ScriptIntrinsicBlur.create(rs, Element.U8_4(rs));
            script.setRadius(radius);
            script.setInput(input);
            // Runs the blur from the input allocation into a second allocation of the same type,
            // then copies the pixels back into the copy.
            script.forEach(outputAllocation);
            outputAllocation.copyTo(output);
            return output;
        } catch (Throwable t) {
            if (t instanceof OutOfMemoryError) {
                System.gc();
            }
            Log.e(TAG, "getBlurBmp failed in renderscript:" + t.toString());
        } finally {
            // The RenderScript context is destroyed on both the success and failure paths.
            if (rs != null) {
                rs.destroy();
            }
        }

        try {
            // try to use the low memory  consumer method
            float size = 2.0f / radius;
            return zoomBitmap(bitmap, size, size);
        } catch (Throwable t) {
            if (t instanceof OutOfMemoryError) {
                System.gc();
            }
            Log.e(TAG, "getBlurBmp failed:" + t.toString());
        }
        // If both paths fail the original bitmap is returned.
        return bitmap;
    }

    public static Drawable getColoredDrawable(Context context, int drawableResId, int color) {
        if (context == null) {
            return null;
        }
        Drawable drawable = null;
        try {
            // Uses the theme-less Resources.getDrawable; a failed load leaves drawable null, so
            // the overload below returns null.
            drawable = context.getResources().getDrawable(drawableResId);
        } catch (Throwable t) {
            if (t instanceof OutOfMemoryError) {
                System.gc();
            }
        }
        return getColoredDrawable(drawable, color);
    }

    public static Drawable getColoredDrawable(Drawable drawable, int color) {
        if (drawable == null) {
            return null;
        }
        // mutate() gives this drawable its own state, so the colour filter does not tint other
        // drawables loaded from the same resource.
        drawable.mutate();
        // SRC_ATOP paints color only where the drawable has pixels, keeping its alpha shape.
        drawable.setColorFilter(color, PorterDuff.Mode.SRC_ATOP);
        return drawable;
    }

    public static int getPicType(File file) {
        if (file == null || !file.exists()) {
            return TYPE_UNKNOWN;
        }
        int fileType;
        FileInputStream reader = null;
        byte[] buffer = new byte[4];
        try {
            reader = new FileInputStream(file);
            // Up to four header bytes are read; the count read is not checked, so for a file
            // shorter than four bytes the rest of the buffer stays zero.
            reader.read(buffer, 0, buffer.length);
            String result = StringUtils.byteArrayToHexString(buffer).toUpperCase();
            // The hex text is matched with contains() in the order below and the first match wins,
            // so a signature may match at any position within the four bytes.
            if (result.contains("FFD8FF")) {
                fileType = TYPE_JPG;
            } else if (result.contains("89504E47")) {
                fileType = TYPE_PNG;
            } else if (result.contains("47494638")) {
                fileType = TYPE_GIF;
            } else if (result.contains("424D")) {
                fileType = TYPE_BMP;
            } else if (result.contains("00000020")) {
                fileType = TYPE_MP4;
            } else {
                fileType = TYPE_UNKNOWN;
            }
        } catch (IOException e) {
            e.printStackTrace();
            fileType = TYPE_UNKNOWN;
        } finally {
            FileUtils.closeQuietly(reader);
        }
        return fileType;
    }

    public static boolean isEmojiWhiteAndBlack(Context context) {
        // KitKat and later always return false and anything before Jelly Bean MR1 always returns
        // true; only the versions in between are probed by rendering.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            return false;
        } else if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR1) {
            return true;
        }

        try {
            boolean onlyBlackAndWhite = true;
            boolean hasWhite = false;
            boolean hasBlack = false;
            // Renders one emoji in white at text size 2 into an 8x8 drawing cache.
            TextView textView = new TextView(context);
            textView.setText("\uD83D\uDE02");
            textView.setTextColor(
                    Color.WHITE);
            textView.setTextSize(2);
            textView.setDrawingCacheEnabled(true);
            textView.layout(0, 0, 8, 8);
            textView.buildDrawingCache();
            Bitmap bitmap = textView.getDrawingCache();
            int width = bitmap.getWidth();
            int height = bitmap.getHeight();
            // The outer loop stops once a non-black, non-white pixel is found; the inner break
            // only leaves the current column.
            for (int w = 0; w < width && onlyBlackAndWhite; ++w) {
                for (int h = 0; h < height; ++h) {
                    // The alpha byte is masked off, so only the RGB value is compared.
                    int color = bitmap.getPixel(w, h) & 0x00FFFFFF;
                    if (color != 0xFFFFFF && color != 0x000000) {
                        onlyBlackAndWhite = false;
                        break;
                    }
                    if (color == 0xFFFFFF) {
                        hasWhite = true;
                    } else if (color == 0) {
                        hasBlack = true;
                    }
                }
            }
            bitmap.recycle();
            // True needs every pixel to be pure black or white with both present; any thrown
            // error, such as a null drawing cache, ends in false.
            if (onlyBlackAndWhite && hasWhite && hasBlack) {
                return true;
            }
        } catch (Throwable t) {
            if (t instanceof OutOfMemoryError) {
                System.gc();
            }
        }
        return false;
    }

    public static boolean isImage(String path) {
        if (TextUtils.isEmpty(path)) {
            return false;
        }

        final BitmapFactory.Options options = new BitmapFactory.Options();
        options.outHeight = 0;
        options.inSampleSize = 1;
        // inJustDecodeBounds reads only the header into outWidth and outHeight and allocates no
        // pixels.
        options.inJustDecodeBounds = true;
        try {
            BitmapFactory.decodeFile(path, options);
        } catch (Throwable t) {
            if (t instanceof OutOfMemoryError) {
                System.gc();
            }
            return false;
        }
        // The path counts as an image only when both decoded dimensions are positive.
        return !(options.outWidth <= 0 || options.outHeight <= 0);
    }

    /**
     * The context is not used. The source is returned only when its size is zero; an error while
     * creating the output gives null.
     */
    public static Bitmap replaceBitmapColor(Context context, Bitmap srcBmp, int srcColor, int dstColor) {
        if (srcBmp.getWidth() <= 0 || srcBmp.getHeight() <= 0) {
            return srcBmp;
        }
        Bitmap bitmap = null;
        try {
            bitmap = Bitmap.createBitmap(srcBmp.getWidth(), srcBmp.getHeight(), srcBmp.getConfig());
            int[] pixels = new int[srcBmp.getHeight() * srcBmp.getWidth()];
            srcBmp.getPixels(pixels, 0, srcBmp.getWidth(), 0, 0, srcBmp.getWidth(), srcBmp.getHeight());
            // Both colours lose their alpha, so matching is on exact RGB, and each pixel keeps its
            // own alpha: with srcColor 0xFF0000 and dstColor 0x00FF00, pixel 0x80FF0000 becomes
            // 0x8000FF00.
            srcColor = srcColor & 0x00FFFFFF;
            dstColor = (dstColor & 0x00FFFFFF);
            for (int offset = 0; offset < pixels.length; ++offset) {
                if ((pixels[offset] & 0x00FFFFFF) == srcColor) {
                    pixels[offset] = (pixels[offset] & 0xFF000000) | dstColor;
                }
            }
            bitmap.setPixels(pixels, 0, srcBmp.getWidth(), 0, 0, srcBmp.getWidth(), srcBmp.getHeight());
        } catch (Throwable t) {
            if (t instanceof OutOfMemoryError) {
                System.gc();
            }
        }
        return bitmap;
    }

    /**
     * Nothing happens if the source is missing or the destination already exists, so an existing
     * file is never overwritten. A 32-pixel margin of dstColor is added on each side: 100x50
     * becomes 164x114 with the source drawn at (32,32). Ordinary exceptions are rethrown without
     * their cause, a failed write of the destination throws the same, while errors are swallowed.
     */
    public static void replaceTransparentBackground(String srcPath, String dstPath, int dstColor) throws
            Exception {
        if (TextUtils.isEmpty(srcPath) || TextUtils.isEmpty(dstPath)) {
            return;
        }
        File srcFile = new File(srcPath);
        File dstFile = new File(dstPath);
        if (!srcFile.exists() || dstFile.exists()) {
            return;
        }
        Bitmap srcBitmap = null;
        Bitmap dstBitmap = null;
        try {
            // decodeFile gives null for an undecodable file; the getWidth call below then throws,
            // and the catch turns that into the generic Exception.
            srcBitmap = BitmapFactory.decodeFile(srcPath);
            dstBitmap = Bitmap.createBitmap(
                    srcBitmap.getWidth() + 64,
                    srcBitmap.getHeight() + 64,
                    Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(dstBitmap);
            // The whole canvas, margin included, is filled before the source is drawn, so
            // transparent source pixels show dstColor.
            canvas.drawColor(dstColor);
            canvas.drawBitmap(srcBitmap, 64 / 2, 64 / 2, new Paint());
            if (!saveBitmap(dstBitmap, dstPath)) {
                throw new Exception("replaceTransparent error");
            }
            // The bitmaps are recycled only on the success path.
            if (srcBitmap != null && !srcBitmap.isRecycled()) {
                srcBitmap.recycle();
            }

            if (dstBitmap != null && !dstBitmap.isRecycled()) {
                dstBitmap.recycle();
            }
        } catch (Exception e) {
            throw new Exception("replaceTransparent error");
        } catch (Throwable t) {
            if (t instanceof OutOfMemoryError) {
                System.gc();
            }
        }

    }

    /**
     * Returns the file on success and null when any step throws. FileUtils.createFileIfNecessary
     * runs before the stream is opened.
     */
    public static File saveBitmap(Bitmap bitmap, File file, Bitmap.CompressFormat format, int quality) {
        FileOutputStream out = null;
        try {
            FileUtils.createFileIfNecessary(file);
            out = new FileOutputStream(file);
            // Quality (0..100) affects lossy formats such as JPEG; PNG ignores it.
            bitmap.compress(format, quality, out);
            out.flush();
        } catch (Throwable t) {
            if (t instanceof OutOfMemoryError) {
                System.gc();
            }
            return null;
        } finally {
            if (out != null) {
                try {
                    // Close errors are only printed and do not change the returned file.
                    out.close();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        return file;
    }

    /**
     * Saves the given bitmap to the given file name.
     */
    public static boolean saveBitmap(Bitmap bitmap, String path) {
        // Returns false for a null bitmap or empty path without touching the file system.
        if (bitmap == null || TextUtils.isEmpty(path)) {
            return false;
        }
        FileOutputStream out = null;
        try {
            File file = new File(path);
            FileUtils.createFileIfNecessary(file);
            out = new FileOutputStream(file);
            // Always writes PNG, which is lossless, so the 80 has no effect; true means nothing
            // threw.
            bitmap.compress(Bitmap.CompressFormat.PNG, 80, out);
        } catch (Throwable t) {
            if (t instanceof OutOfMemoryError) {
                System.gc();
            }
            return false;
        } finally {
            closeSilently(out);
        }
        return true;
    }

    public static void setBackground(Canvas canvas, int width, int height, int... colors) {
        Paint paint = new Paint();
        paint.setStyle(Paint.Style.FILL);
        // A single colour fills the rectangle; an empty array goes to the fan path below.
        if (colors.length == 1) {
            paint.setColor(colors[0]);
            paint.setStyle(Paint.Style.FILL);
            canvas.drawRect(0, 0, width, height, paint);
            return;
        }
        int centerX = width / 2;
        int centerY = height / 2;
        // Thirteen border points split each edge into thirds, clockwise from the top-left, ending
        // where they start. Integer division applies, so width 100 gives x values 0, 33, 66 and
        // 100.
        Point[] trianglePoint = {
                new Point(0, 0),//south east
                new Point(width / 3, 0),
                new Point(2 * width / 3, 0),
                new Point(width, 0),//south west
                new Point(width, height / 3),
                new Point(width, 2 * height / 3),
                new Point(width, height),//north west
                new Point(2 * width / 3, height),
                new Point(width / 3, height),
                new Point(0, height),//north east
                new Point(0, 2 * height / 3),
                new Point(0, height / 3),
                new Point(0, 0)//south east
        };

        // Draws 12 triangles from consecutive border points to the centre, cycling colours by
        // index: with three colours, triangles 0, 3, 6 and 9 use colors[0].
        for (int i = 0; i < trianglePoint.length - 1; i++) {
            paint.setColor(colors[i % colors.length]);
            Path path = new Path();
            path.moveTo(trianglePoint[i].x, trianglePoint[i].y);
            path.lineTo(centerX, centerY);
            path.lineTo(trianglePoint[i + 1].x, trianglePoint[i + 1].y);
            canvas.drawPath(path, paint);
        }
    }

    public static Bitmap setBitmapColor(final Context context, int resId, final int color) {
        // Tries a raster decode first; a null result, as for vector XML, falls back to rendering
        // the vector drawable.
        Bitmap srcBmp = decodeBitmapFromResource(context.getResources(), resId);
        if (srcBmp == null) {
            srcBmp = decodeBitmapFromVectorDrawable(context, resId);
        }
        if (srcBmp != null && srcBmp.getWidth() > 0 && srcBmp.getHeight() > 0) {
            return setBitmapColor(srcBmp, color);
        }
        return null;
    }

    public static Bitmap setBitmapColor(Bitmap srcBmp, int color) {
        if (srcBmp != null && srcBmp.getWidth() > 0 && srcBmp.getHeight() > 0) {
            // The output is always ARGB_8888 at the source size, whatever the source config.
            Bitmap bitmap = Bitmap.createBitmap(srcBmp.getWidth(), srcBmp.getHeight(), Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(bitmap);
            Paint paint = createBaseBitmapPaint();
            // LightingColorFilter multiplies each channel by color's channel/255 and then adds 1,
            // clamped. The paint alpha scales opacity, so 0x80FF0000 on an opaque white pixel
            // gives about (255,1,1) at alpha 128. These settings stay on the shared paint.
            paint.setColorFilter(new LightingColorFilter(color, 1));
            paint.setAlpha(Color.alpha(color));
            canvas.drawBitmap(srcBmp, 0, 0, paint);
            return bitmap;
        }
        return null;
    }

    public static Bitmap setBitmapColor(Bitmap srcBmp, int color, int width, int height) {
        if (srcBmp != null && srcBmp.getWidth() > 0 && srcBmp.getHeight() > 0) {
            // The output has the given size, but the source is drawn unscaled at the origin, so a
            // larger source is clipped and a smaller one leaves a transparent area.
            Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(bitmap);
            Paint paint = createBaseBitmapPaint();
            paint.setColorFilter(new LightingColorFilter(color, 1));
            paint.setAlpha(Color.alpha(color));
            canvas.drawBitmap(srcBmp, 0, 0, paint);
            return bitmap;
        }
        return null;
    }

    public static Bitmap setBitmapColor(Drawable srcDrawble, final int color) {
        // A drawable without a positive intrinsic size gives null.
        if (srcDrawble == null || srcDrawble.getIntrinsicWidth() <= 0 || srcDrawble.getIntrinsicHeight() <= 0) {
            return null;
        }

        final Bitmap srcBmp = drawableToBitmap(srcDrawble);
        // A BitmapDrawable's intrinsic size can differ from its bitmap's pixel size after density
        // scaling, so the output takes the intrinsic size while the bitmap is still drawn at 1:1.
        if (srcDrawble instanceof BitmapDrawable) {
            return setBitmapColor(srcBmp, color, srcDrawble.getIntrinsicWidth(), srcDrawble.getIntrinsicHeight());
        }
        return setBitmapColor(srcBmp, color);
    }

    /**
     * 缩放图片
     */
    public static Bitmap zoomBitmap(Bitmap bitmap, float w, float h) {
        int width = bitmap.getWidth(); // 得到图片的宽，高
        int height = bitmap.getHeight();
        Matrix matrix = new Matrix();
        matrix.postScale(w, h); // 把图片扩大 w 倍，h 倍
        // w and h are scale factors, not sizes: 200x100 with 0.5 and 0.5 gives 100x50. With filter
        // true the result is smoothed, and factors of 1 may give back the source itself.
        return Bitmap.createBitmap(bitmap, 0, 0, width, height, matrix, true);
    }

    /**
     * Shared paint, null until the first createBaseBitmapPaint call.
     */
    private static Paint sPaintBitmap;
}
