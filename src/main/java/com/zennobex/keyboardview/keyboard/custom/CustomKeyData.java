/*
 * Describes a custom key: its code, label, drawable or drawable resource id, callback, and the
 * more keys shown on a long press. Fields are private and have no setters. However, getMoreKeys
 * returns the stored list itself, so callers can change its contents. A null more-keys argument
 * becomes an empty list, which lets readers iterate and size it without null checks.
 */
package com.zennobex.keyboardview.keyboard.custom;

import android.graphics.drawable.Drawable;

import com.zennobex.inputlogic.customfunctionalkey.CustomFunctionalKeyCallback;

import java.util.ArrayList;

public class CustomKeyData {

    private int code;
    private String label;
    private Drawable icon;
    private int iconResId;
    private CustomFunctionalKeyCallback callback;
    private ArrayList<CustomKeyData> moreKeys;

    /**
     * A key that calls callback with code when typed, showing icon, else the drawable iconResId,
     * else label; moreKeys (null for none) open on a long press.
     */
    public CustomKeyData(final int code, final String label, final Drawable icon,
                         final int iconResId, final CustomFunctionalKeyCallback callback,
                         final ArrayList<CustomKeyData> moreKeys) {
        this.code = code;
        this.label = label;
        this.icon = icon;
        this.iconResId = iconResId;
        this.callback = callback;
        // Normalizing to an empty list keeps CustomKey.getMoreKeysLength, getHintLabel and the
        // registry's loop free of null checks.
        this.moreKeys = moreKeys == null ? new ArrayList<CustomKeyData>() : moreKeys;
    }

    public CustomFunctionalKeyCallback getCallback() {
        return callback;
    }

    public int getCode() {
        return code;
    }

    public Drawable getIcon() {
        return icon;
    }

    public int getIconResId() {
        return iconResId;
    }

    public String getLabel() {
        return label;
    }

    public ArrayList<CustomKeyData> getMoreKeys() {
        return moreKeys;
    }
}
