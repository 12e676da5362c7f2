/*
 * Keeps a newest-first list of emoji keys, capped at MAX_KEYS, and mirrors it into
 * SharedPreferences as a JSON array of emoji labels. The constructor rebuilds the keys from that
 * array. addRecentKey and flushPendingKeys move keys to the front and write the list back, while
 * addKey only appends and never saves. Pending keys are collected apart and merged in one pass, so
 * a flush costs a single preference write.
 */
package com.zennobex.keyboardview.keyboard.emoji;

import android.content.SharedPreferences;

import com.zennobex.keyboardview.keyboard.Key;
import com.zennobex.keyboardview.keyboard.internal.EmojiMoreKey;

import org.json.JSONArray;
import org.json.JSONException;

import java.util.ArrayList;
import java.util.List;

/**
 * The recent emoji page: the last typed emoji, newest first, kept in the preferences as the JSON
 * array of their labels. Keys typed while the page is on screen wait as pending keys, so the page
 * does not change under the finger, until flushPendingKeys.
 */
final class EmojiKeyboard {
    static final String PREF_RECENT_KEYS = "pref_emoji_recent_keys";
    static final int MAX_KEYS = 32;

    private final SharedPreferences prefs;
    private final ArrayList<Key> keys = new ArrayList<>();
    private final ArrayList<Key> pendingKeys = new ArrayList<>();

    EmojiKeyboard(SharedPreferences prefs) {
        this.prefs = prefs;
        try {
            // A missing preference reads as an empty array, so the first run starts with no keys;
            // malformed JSON lands in the catch and leaves the page empty rather than half-filled.
            final JSONArray labels = new JSONArray(prefs.getString(PREF_RECENT_KEYS, "[]"));
            for (int i = 0; i < labels.length(); i++) {
                final EmojiMoreKey spec = new EmojiMoreKey(labels.getString(i));
                // Each stored label is parsed as a more-key spec, so it gets its code point, or
                // CODE_OUTPUT_TEXT with output text; these keys carry no position or size.
                keys.add(new Key(spec.getLabel(), 0, spec.getCode(), spec.getOutputText(), null,
                        0, Key.BACKGROUND_TYPE_NORMAL, 0, 0, 0, 0, 0, 0));
            }
        } catch (JSONException e) {
            keys.clear();
        }
    }

    List<Key> getSortedKeys() {
        // Returns the live list, not a copy, so later putFirst and addKey calls show through to
        // whoever holds it.
        return keys;
    }

    /**
     * Appends a key that the page does not hold yet.
     */
    void addKey(Key key) {
        // Duplicates by identity or emoji label are skipped, and once MAX_KEYS keys are held,
        // further keys are ignored instead of evicting one.
        if (indexOf(key) < 0 && keys.size() < MAX_KEYS) {
            keys.add(key);
        }
    }

    /**
     * Puts the key first (moving it if it is there already) and saves the page.
     */
    void addRecentKey(Key key) {
        putFirst(key);
        save();
    }

    void addPendingKey(Key key) {
        pendingKeys.add(key);
    }

    void flushPendingKeys() {
        if (pendingKeys.isEmpty()) {
            return;
        }
        // Applied in list order, so the last pending key ends up first; a key pending twice is
        // moved, not listed twice.
        for (final Key key : pendingKeys) {
            putFirst(key);
        }
        pendingKeys.clear();
        save();
    }

    private void putFirst(Key key) {
        final int index = indexOf(key);
        // An existing entry is taken out so it is not listed twice; only a new key entering a full
        // list evicts, dropping the last and oldest. Example: 32 keys plus a new one removes index
        // 31 and inserts at 0, leaving 32.
        if (index >= 0) {
            keys.remove(index);
        } else if (keys.size() >= MAX_KEYS) {
            keys.remove(keys.size() - 1);
        }
        keys.add(0, key);
    }

    private int indexOf(Key key) {
        for (int i = 0; i < keys.size(); i++) {
            // Matches by identity, then by equal emoji labels, so a different Key object for the
            // same emoji counts as the same entry.
            if (keys.get(i) == key || keys.get(i).getEmojiLabel().equals(key.getEmojiLabel())) {
                return i;
            }
        }
        return -1;
    }

    private void save() {
        final JSONArray labels = new JSONArray();
        for (final Key key : keys) {
            labels.put(key.getEmojiLabel());
        }
        // apply() writes asynchronously; the saved order is the list order, newest first, which
        // the constructor reads back as is.
        prefs.edit().putString(PREF_RECENT_KEYS, labels.toString()).apply();
    }
}
