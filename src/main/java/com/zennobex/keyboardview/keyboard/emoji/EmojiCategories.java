/*
 * Maps pager pages to emoji categories and builds, from the layout set, the per-row key lists
 * behind them. A page position, a category id and the number in a tab tag are the same index, so
 * page 3 shows category 3, which is row 2 of the layout. The keyboard, row lists, recent keyboard
 * and label set are built on first use and cached until clearCache; updateKeyboardLayout only
 * swaps the set those caches are built from, so a new layout shows only after clearCache.
 */
package com.zennobex.keyboardview.keyboard.emoji;

import android.content.SharedPreferences;
import android.content.res.Resources;
import android.content.res.TypedArray;

import com.zennobex.keyboardview.R;
import com.zennobex.keyboardview.keyboard.Key;
import com.zennobex.keyboardview.keyboard.Keyboard;
import com.zennobex.keyboardview.keyboard.KeyboardId;
import com.zennobex.keyboardview.keyboard.KeyboardLayoutSet;
import com.zennobex.keyboardview.keyboard.internal.EmojiMoreKey;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Map;

/**
 * The categories of the emoji palette, one pager page each. Category 0 is the recent emoji
 * (EmojiKeyboard); the others are the rows of the emoji layout (res/xml/kbd_emoji), in order, with
 * their tab icons and descriptions from R.array.emoji_category_icons and
 * R.array.emoji_category_descriptions (entry 0 is the recent page's). The category of the last
 * typed emoji is kept in the preferences and shown first.
 */
final class EmojiCategories {
    static final String PREF_LAST_TYPED_CATEGORY = "pref_emoji_last_typed_category";
    private static final String TAB_TAG_PREFIX = "emoji_";

    static final class EmojiCategory {
        final int index;

        EmojiCategory(int index) {
            this.index = index;
        }
    }

    private final SharedPreferences prefs;
    private final int[] iconIds;
    private final String[] descriptions;
    private final ArrayList<EmojiCategory> categories = new ArrayList<>();
    private KeyboardLayoutSet layoutSet;
    private Keyboard keyboard;
    private List<List<Key>> categoryKeys;
    private EmojiKeyboard recentKeyboard;
    private HashSet<String> sequences;
    private int currentCategory;

    EmojiCategories(SharedPreferences prefs, Resources res, KeyboardLayoutSet layoutSet,
                    TypedArray emojiPalettesViewAttr) {
        this.prefs = prefs;
        this.layoutSet = layoutSet;
        final TypedArray icons = res.obtainTypedArray(R.array.emoji_category_icons);
        iconIds = new int[icons.length()];
        for (int i = 0; i < iconIds.length; i++) {
            iconIds[i] = icons.getResourceId(i, 0);
        }
        icons.recycle();
        descriptions = res.getStringArray(R.array.emoji_category_descriptions);
        // The count is read from the layout once: with 8 rows there are 9 categories, ids 0 to 8,
        // and the list is never rebuilt afterwards.
        final int count = getCategoryKeyLists().size() + 1;
        for (int i = 0; i < count; i++) {
            categories.add(new EmojiCategory(i));
        }
        // Defaults to category 1 when nothing is stored; a stored id outside 0 to count minus 1,
        // for example 12 with 9 categories, falls back to the recent page.
        final int last = prefs.getInt(PREF_LAST_TYPED_CATEGORY, 1);
        currentCategory = last >= 0 && last < count ? last : 0;
    }

    static String getTabTag(int categoryId, int categoryPageId) {
        // Category 3, page 0 gives emoji_3_0.
        return TAB_TAG_PREFIX + categoryId + "_" + categoryPageId;
    }

    int getCategoryForTag(String tabId) {
        // Reads the digits between the prefix and the next underscore, so emoji_3_0 gives 3; a tag
        // with no later underscore makes substring throw, and non-digits make parseInt throw
        // NumberFormatException.
        final String id = tabId.substring(TAB_TAG_PREFIX.length());
        return Integer.parseInt(id.substring(0, id.indexOf('_')));
    }

    List<EmojiCategory> getCategories() {
        return categories;
    }

    int getCategoryIcon(int categoryId) {
        // Ids past the resource array give 0 instead of throwing; the descriptions below give null
        // the same way.
        return categoryId < iconIds.length ? iconIds[categoryId] : 0;
    }

    String getCategoryDescription(int categoryId) {
        return categoryId < descriptions.length ? descriptions[categoryId] : null;
    }

    /**
     * The recent page; one object until clearCache.
     */
    EmojiKeyboard getEmojiKeyboard(int categoryId, int pageId) {
        // The ids are ignored; every call returns the same recent keyboard, built from the
        // preferences on first use.
        if (recentKeyboard == null) {
            recentKeyboard = new EmojiKeyboard(prefs);
        }
        return recentKeyboard;
    }

    EmojiKeyboard getKeyboard(int categoryId, int pageId) {
        return getEmojiKeyboard(categoryId, pageId);
    }

    /**
     * The emoji layout's keyboard, which holds the keys of every page.
     */
    Keyboard getKeyboard(int pagerPosition) {
        // The position is ignored; all pages share this one keyboard, read from the layout set on
        // first use.
        if (keyboard == null) {
            keyboard = layoutSet.getKeyboard(KeyboardId.ELEMENT_EMOJI);
        }
        return keyboard;
    }

    List<Key> getCategoryKeys(int categoryId) {
        if (categoryId == 0) {
            return getEmojiKeyboard(0, 0).getSortedKeys();
        }
        final List<List<Key>> lists = getCategoryKeyLists();
        // Category k reads row k minus 1, since id 0 is the recent page; ids beyond the last row
        // give an empty list.
        return categoryId <= lists.size() ? lists.get(categoryId - 1) : Collections.<Key>emptyList();
    }

    /**
     * The layout's keys split by row: the sorted keys of a row share their y.
     */
    private List<List<Key>> getCategoryKeyLists() {
        if (categoryKeys == null) {
            categoryKeys = new ArrayList<>();
            int rowY = Integer.MIN_VALUE;
            for (final Key key : getKeyboard(0).getSortedKeys()) {
                // A new row starts whenever a key's y differs from the previous key's, so the keys
                // of one row must be adjacent in the sorted order; starting from Integer.MIN_VALUE
                // makes the first key always open a row.
                if (key.getY() != rowY) {
                    rowY = key.getY();
                    categoryKeys.add(new ArrayList<Key>());
                }
                categoryKeys.get(categoryKeys.size() - 1).add(key);
            }
        }
        return categoryKeys;
    }

    boolean isRecentCategoryShown() {
        return currentCategory == 0;
    }

    int getPageCount() {
        return categories.size();
    }

    int getCategoryIdForPage(int position) {
        return position;
    }

    int getCategoryForPage(int position) {
        return getCategoryIdForPage(position);
    }

    int getPageForCategory(int categoryId) {
        return categoryId;
    }

    int getCurrentCategory() {
        return currentCategory;
    }

    void setCurrentCategory(int categoryId) {
        currentCategory = categoryId;
    }

    /**
     * After an emoji is typed: its category is the one the palette opens at next time.
     */
    void resetState() {
        // apply writes in the background; a later instance's constructor reads this value to
        // choose its opening category.
        prefs.edit().putInt(PREF_LAST_TYPED_CATEGORY, currentCategory).apply();
    }

    /**
     * True when the text is one of the palette's emoji or of their variants.
     */
    boolean matchesSequence(CharSequence text) {
        // Built once from the row keys' labels and their more keys' labels; the recent page adds
        // nothing, and null text never matches.
        if (sequences == null) {
            sequences = new HashSet<>();
            for (final List<Key> keys : getCategoryKeyLists()) {
                for (final Key key : keys) {
                    sequences.add(key.getLabel());
                    final EmojiMoreKey[] moreKeys = key.getMoreKeys();
                    for (int i = 0; moreKeys != null && i < moreKeys.length; i++) {
                        sequences.add(moreKeys[i].getLabel());
                    }
                }
            }
        }
        return text != null && sequences.contains(text.toString());
    }

    /**
     * Shows on each key the variant chosen for it (original label to variant label), or its own
     * label when none is. The variant's more keys are the key's own label and the other variants.
     */
    void applyModifiedKeys(Map<Object, Object> modifiedKeys) {
        for (final List<Key> keys : getCategoryKeyLists()) {
            for (final Key key : keys) {
                // modifiedKeys maps a key's label to the label of its chosen variant; a key with
                // no entry gets null here.
                final Object variant = modifiedKeys.get(key.getLabel());
                final EmojiMoreKey[] moreKeys = key.getMoreKeys();
                EmojiMoreKey chosen = null;
                final String[] others = new String[moreKeys == null ? 0 : moreKeys.length];
                // Slot 0 is kept for the key's own label and the other variants fill from slot 1.
                // With more keys A, B, C and variant B, A goes to slot 1, B is chosen and C goes
                // to slot 2, giving the key's label, A, C.
                int index = 1;
                // With no variant the loop is skipped and chosen stays null.
                for (int i = 0; variant != null && moreKeys != null && i < moreKeys.length; i++) {
                    if (chosen == null && moreKeys[i].getLabel().equals(variant)) {
                        chosen = moreKeys[i];
                    } else if (index < others.length) {
                        others[index++] = moreKeys[i].getLabel();
                    }
                }
                if (chosen == null) {
                    // No entry, or no more key with that label: all four emoji fields are cleared,
                    // and others is discarded even if partly filled.
                    key.setEmojiMoreKeys(null);
                    key.setEmojiLabel(null);
                    key.setEmojiCode(-1);
                    key.setEmojiOutputText(null);
                } else {
                    others[0] = key.getLabel();
                    key.setEmojiMoreKeys(others);
                    key.setEmojiLabel(chosen.getLabel());
                    key.setEmojiCode(chosen.getCode());
                    key.setEmojiOutputText(chosen.getOutputText());
                }
            }
        }
    }

    /**
     * Drops the built pages; they are built again from the layout set on next use.
     */
    void clearCache() {
        keyboard = null;
        categoryKeys = null;
        recentKeyboard = null;
        sequences = null;
    }

    void updateKeyboardLayout(KeyboardLayoutSet layoutSet) {
        this.layoutSet = layoutSet;
    }
}
