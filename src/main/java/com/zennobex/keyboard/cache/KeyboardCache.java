/*
 * Static cache that maps keyboard ids to soft-referenced keyboards and subtypes to integers,
 * alongside a four-slot keyboard array and the shared keyboard parameters. All of this state is
 * static, so every instance shares it.
 */
package com.zennobex.keyboard.cache;

import android.view.inputmethod.InputMethodSubtype;

import com.zennobex.keyboardview.keyboard.Keyboard;
import com.zennobex.keyboardview.keyboard.KeyboardId;
import com.zennobex.keyboardview.keyboard.internal.SharedKeyboardParams;

import java.lang.ref.SoftReference;
import java.util.HashMap;

import javax.annotation.Nonnull;

/**
 * Caches keyboards by keyboard ID and keeps an integer per input method subtype.
 */
public final class KeyboardCache {
    /**
     * Soft references let the garbage collector reclaim cached keyboards under memory pressure.
     */
    private static final HashMap<KeyboardId, SoftReference<Keyboard>> keyboardCacheById = new HashMap<>();

    @Nonnull
    private static final SharedKeyboardParams defaultParams = SharedKeyboardParams.getInstance();

    private final static HashMap<InputMethodSubtype, Integer> subtypeIdCache = new HashMap<>();

    private static final Keyboard[] keyboards;

    static {
        keyboards = new Keyboard[4];
    }

    public int size() {
        throw null;
    }

    @Nonnull
    public Keyboard getKeyboard(final int index) {
        throw null;
    }
}
