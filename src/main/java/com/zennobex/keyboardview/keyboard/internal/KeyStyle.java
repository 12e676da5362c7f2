/*
 * Resolves a key attribute from the key's own TypedArray first, then from this style and its chain
 * of parent styles, nearest first. Styles are filled from a key-style element by readFrom, which
 * keeps strings and ints in one map keyed by styleable index.
 */
package com.zennobex.keyboardview.keyboard.internal;

import android.content.res.TypedArray;

import java.util.HashMap;

import javax.annotation.Nullable;

/**
 * Default values that a <key-style> of a layout gives to the keys naming it in keyStyle. A value
 * set on the key itself wins. EMPTY gives no defaults.
 */
public class KeyStyle {
    public static final KeyStyle EMPTY = new KeyStyle(null);

    @Nullable
    private final KeyStyle mParent;
    /**
     * Each value is a String or an Integer, depending on which index list stored it.
     */
    private final HashMap<Integer, Object> mValues = new HashMap<>();

    public KeyStyle(@Nullable final KeyStyle parent) {
        mParent = parent;
    }

    /**
     * Keeps every attribute present in the style element's TypedArray, as a string or an int.
     */
    void readFrom(final TypedArray styleAttrs, final int[] stringIndices, final int[] intIndices) {
        for (final int index : stringIndices) {
            if (styleAttrs.hasValue(index)) {
                mValues.put(index, styleAttrs.getString(index));
            }
        }
        for (final int index : intIndices) {
            if (styleAttrs.hasValue(index)) {
                mValues.put(index, styleAttrs.getInt(index, 0));
            }
        }
    }

    @Nullable
    private Object lookup(final int index) {
        // Walks from child to parent, and the first non-null value wins, so a child style shadows
        // its parents.
        for (KeyStyle style = this; style != null; style = style.mParent) {
            final Object value = style.mValues.get(index);
            if (value != null) {
                return value;
            }
        }
        return null;
    }

    @Nullable
    public String getString(final TypedArray keyAttrs, final int index) {
        if (keyAttrs.hasValue(index)) {
            return keyAttrs.getString(index);
        }
        final Object value = lookup(index);
        // A value stored as an Integer under this index gives null rather than a string.
        return value instanceof String ? (String) value : null;
    }

    public int getInt(final TypedArray keyAttrs, final int index, final int defValue) {
        if (keyAttrs.hasValue(index)) {
            return keyAttrs.getInt(index, defValue);
        }
        final Object value = lookup(index);
        // Falls back to defValue when neither the key nor any style gives an int.
        return value instanceof Integer ? (Integer) value : defValue;
    }
}
