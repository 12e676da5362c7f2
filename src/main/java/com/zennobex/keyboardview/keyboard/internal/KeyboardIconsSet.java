/*
 * Maps icon names to small integer ids and back, and keeps a drawable per id for each instance.
 * The names table is static, so ids are fixed by array position and shared by every set, while the
 * drawables belong to one set. Lookups by name scan the table, lookups by id index it, and
 * drawable access goes through a SparseArray keyed by the same id.
 */
package com.zennobex.keyboardview.keyboard.internal;

import android.graphics.drawable.Drawable;
import android.util.SparseArray;

import javax.annotation.Nullable;

/**
 * The icon names that layouts use in keyIcon and that themes replace, and the drawables set for
 * them. Id 0 means no icon. Built-in layouts show labels, so a drawable is there only when one
 * was set.
 */
public class KeyboardIconsSet {
    public static final int ICON_UNDEFINED = 0;
    private static final String[] NAMES = {
            null, "shift_key", "shift_key_shifted", "shift_key_shifted_lock", "delete_key",
            "settings_key", "space_key", "space_key_for_number_layout", "enter_key", "go_key",
            "search_key", "send_key", "next_key", "done_key", "previous_key", "tab_key",
            "shortcut_key", "language_switch_key", "zwnj_key", "zwj_key", "emoji_action_key",
            "emoji_normal_key",
    };

    private final SparseArray<Drawable> mIcons = new SparseArray<>();

    @Nullable
    public static String getIconName(final int iconId) {
        // Ids below 1 or past the table end give null, and id 0 (ICON_UNDEFINED) is excluded too,
        // so only real icon ids yield a name.
        return iconId > 0 && iconId < NAMES.length ? NAMES[iconId] : null;
    }

    public static int getIconId(@Nullable final String name) {
        // The scan starts at 1 because NAMES[0] is null and calling equals on it would throw; a
        // null or unknown name matches nothing and gives ICON_UNDEFINED.
        for (int i = 1; i < NAMES.length; i++) {
            if (NAMES[i].equals(name)) {
                return i;
            }
        }
        return ICON_UNDEFINED;
    }

    public void setIconDrawable(final int iconId, @Nullable final Drawable icon) {
        // No range check on the id, and a null icon is stored as-is, so reading it back gives
        // null, the same as an id never set.
        mIcons.put(iconId, icon);
    }

    @Nullable
    public Drawable getIconDrawable(final int iconId) {
        return mIcons.get(iconId);
    }
}
