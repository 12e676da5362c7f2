/*
 * A key whose code, label, icon, callback and more keys come from a CustomKeyData rather than from
 * the layout. One constructor builds it from layout attributes and a style. The other, used
 * through create(), places it at explicit coordinates inside a more-keys panel. The overridden
 * getters read the copied data fields, so callers going through them see the data values rather
 * than the arguments passed to Key's constructor.
 */
package com.zennobex.keyboardview.keyboard.custom;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;

import com.zennobex.inputlogic.customfunctionalkey.CustomFunctionalKeyCallback;
import com.zennobex.keyboardview.keyboard.Key;
import com.zennobex.keyboardview.keyboard.ThemeDrawableResolver;
import com.zennobex.keyboardview.keyboard.internal.KeyDrawParams;
import com.zennobex.keyboardview.keyboard.internal.KeyboardIconsSet;
import com.zennobex.keyboardview.keyboard.internal.KeyboardParams;
import com.zennobex.keyboardview.keyboard.internal.KeyTextsSet;
import com.zennobex.keyboardview.keyboard.internal.KeyStyle;

import java.util.ArrayList;
import java.util.Arrays;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;

public class CustomKey extends Key {

    private final int code;
    private final String label;
    private final Drawable icon;
    private final int iconResId;
    private final CustomFunctionalKeyCallback callback;
    private final String outputText;
    private final ArrayList<CustomKeyData> moreKeyData;

    public CustomKey(@Nonnull final Context context, @Nonnull final TypedArray keyAttrs,
                     @Nonnull final KeyStyle keyStyle, @Nonnull final KeyboardParams params,
                     @Nonnull final KeyTextsSet textsSet, @Nonnull final CustomKeyData data) {
        super(context, null, keyAttrs, keyStyle, params, textsSet);
        code = data.getCode();
        label = data.getLabel();
        icon = data.getIcon();
        iconResId = data.getIconResId();
        callback = data.getCallback();
        outputText = label;
        moreKeyData = data.getMoreKeys();
        // The hash mixes in the current time, so two keys built from the same data at different
        // times usually hash differently.
        mHashCode = Arrays.hashCode(
                new Object[]{System.currentTimeMillis(), label, icon, icon, iconResId, callback, outputText});
    }

    @Nonnull
    public static CustomKey create(final CustomKeyData data, final int x, final int y,
                                   final int labelFlags, @Nonnull final KeyboardParams params) {
        // Every panel key gets the params' default width, row height and gaps, and background type
        // 1.
        return new CustomKey(data, labelFlags, 1, x, y, params.mDefaultKeyWidth,
                params.mDefaultRowHeight, params.mHorizontalGap, params.mVerticalGap);
    }

    public CustomKey(final CustomKeyData data, final int labelFlags, final int backgroundType,
                     final int x, final int y, final int width, final int height,final int horizontalGap, final int verticalGap){
        // The code handed to Key here is never read through getCode(), which returns the data's
        // code instead.
        super(null, 0, -999999, null, null, labelFlags, backgroundType, x, y, width, height, horizontalGap, verticalGap);
        code = data.getCode();
        label = data.getLabel();
        icon = data.getIcon();
        iconResId = data.getIconResId();
        callback = data.getCallback();
        outputText = label;
        moreKeyData = data.getMoreKeys();
        mHashCode = Arrays.hashCode(
                new Object[]{System.currentTimeMillis(), label, icon, icon, iconResId, callback, outputText});
    }

    public ArrayList<CustomKeyData> getMoreKeyData() {
        return moreKeyData;
    }

    @Override
    public int getCode() {
        return code;
    }

    @Override
    @Nullable
    public String getHintLabel() {
        // A single more key shows its label as the hint. Otherwise an empty string is returned,
        // not null.
        if (moreKeyData.size() == 1) {
            return moreKeyData.get(0).getLabel();
        }
        return "";
    }

    @Override
    @Nullable
    public Drawable getIcon(@Nonnull final KeyboardIconsSet iconSet, final int alpha) {
        if (icon != null) {
            // The alpha is set on the stored drawable itself, so every caller shares the last
            // alpha applied.
            icon.setAlpha(alpha);
            return icon;
        } else if (iconResId != 0) {
            // With no drawable but a non-zero resource id, a new resolver looks the icon up in the
            // given icon set. With neither, the method returns null.
            final ThemeDrawableResolver resolver = new ThemeDrawableResolver();
            final Drawable iconResIdIconDrawable = resolver.getIconDrawable(iconSet,iconResId);
            iconResIdIconDrawable.setAlpha(alpha);
            return iconResIdIconDrawable;
        }
        return null;
    }

    @Override
    @Nullable
    public String getLabel() {
        return label;
    }

    @Override
    public int getMoreKeysLength(){
        return moreKeyData.size();
    }

    @Override
    protected int getNoFollowKeyRatioFlagTextSize(@Nonnull final KeyDrawParams params) {
        return params.mLabelSize;
    }

    @Override
    @Nullable
    public String getOutputText() {
        // outputText is the label, so a key without a label outputs an empty string rather than
        // null.
        return outputText == null ? "" : outputText;
    }

    @Override
    public String getPreviewLabel() {
        return getLabel();
    }
}
