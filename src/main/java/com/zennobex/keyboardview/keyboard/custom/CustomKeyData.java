package com.zennobex.keyboardview.keyboard.custom;

import android.graphics.drawable.Drawable;

import com.zennobex.inputlogic.customfunctionalkey.CustomFunctionalKeyCallback;

import java.util.ArrayList;

/**
 * Value holder read by CustomKey and CustomKeyRegistry. moreKeys may hold further CustomKeyData,
 * but the registry reads only one level.
 */
public class CustomKeyData {

    private int code;
    private String label;
    private Drawable icon;
    private int iconResId;
    private CustomFunctionalKeyCallback callback;
    private ArrayList<CustomKeyData> moreKeys;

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
