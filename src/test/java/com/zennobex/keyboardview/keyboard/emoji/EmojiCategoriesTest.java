/*
 * Builds the emoji KeyboardLayoutSet and wraps it in EmojiCategories to check three things: how
 * layout rows become palette pages, how recent keys are stored and read back through the default
 * shared preferences, and how a saved skin-tone variant replaces a key's shown emoji. Every load
 * builds a new EmojiCategories over the same preferences, so a second load sees only what the
 * first one persisted. Page 0 is the recent page and the categories start at index 1.
 */
package com.zennobex.keyboardview.keyboard.emoji;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;


import com.zennobex.common.constant.Constants;
import com.zennobex.keyboardview.R;
import com.zennobex.keyboardview.keyboard.Key;
import com.zennobex.keyboardview.keyboard.KeyboardLayoutSet;
import com.zennobex.keyboardview.keyboard.internal.EmojiMoreKey;
import com.zennobex.language.RichInputMethodSubtype;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * The palette's pages as the emoji layout set gives them: categories, recent page, variants.
 */
@RunWith(RobolectricTestRunner.class)
public class EmojiCategoriesTest {
    private final Context context = RuntimeEnvironment.getApplication();
    private final SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);

    /**
     * Each call builds a fresh 400 by 200 layout set for the emoji subtype, so any state carried
     * between two loads can only come through prefs.
     */
    private EmojiCategories load() {
        KeyboardLayoutSet set = new KeyboardLayoutSet.Builder(context, null)
                .setSubtype(RichInputMethodSubtype.getEmojiSubtype()).setKeyboardGeometry(400, 200).build();
        return new EmojiCategories(prefs, context.getResources(), set, null);
    }

    /**
     * Scans every category's keys in order and returns the first key whose label matches. A label
     * found nowhere throws an AssertionError carrying that label, so the failure names the missing
     * emoji.
     */
    private static Key find(EmojiCategories categories, String label) {
        for (EmojiCategories.EmojiCategory category : categories.getCategories()) {
            for (Key key : categories.getCategoryKeys(category.index)) {
                if (label.equals(key.getLabel())) {
                    return key;
                }
            }
        }
        throw new AssertionError(label);
    }

    @Test
    public void eachRowOfTheLayoutIsACategoryWithItsTab() {
        EmojiCategories categories = load();
        int count = categories.getPageCount();
        assertEquals(context.getResources().getStringArray(R.array.emoji_category_descriptions).length, count);
        assertEquals(context.getResources().obtainTypedArray(R.array.emoji_category_icons).length(), count);
        // The loop starts at 1 because page 0 is the recent page, which is empty on a fresh load.
        // Each later page must have keys, and its tab tag, built from the page index and 0, must
        // map back to the same index.
        for (int i = 1; i < count; i++) {
            assertFalse(categories.getCategoryKeys(i).isEmpty());
            assertEquals(i, categories.getCategoryForTag(EmojiCategories.getTabTag(i, 0)));
        }
        assertEquals("🍏", categories.getCategoryKeys(3).get(0).getLabel());
        assertEquals(0x1F34F, categories.getCategoryKeys(3).get(0).getCode());
        // The page count also serves as the key position here: with 9 pages this reads key 8 of
        // page 8. That key outputs text, so its code is CODE_OUTPUT_TEXT and its output text
        // equals its label.
        Key flag = categories.getCategoryKeys(count - 1).get(count - 1);
        assertEquals(Constants.CODE_OUTPUT_TEXT, flag.getCode());
        assertEquals(flag.getLabel(), flag.getOutputText());
        // An emoji followed by a tone modifier counts as a known sequence; a plain letter does
        // not.
        assertTrue(categories.matchesSequence("👍🏽"));
        assertFalse(categories.matchesSequence("a"));
    }

    @Test
    public void recentEmojiComeFirstAndSurviveAReload() {
        EmojiCategories categories = load();
        // A fresh load starts on page 1, the first category, not on the empty recent page.
        assertEquals(1, categories.getCurrentCategory());
        // For the recent page, getKeyboard and getEmojiKeyboard return the same object, so keys
        // added through one are seen through the other.
        assertSame(categories.getKeyboard(0, 0), categories.getEmojiKeyboard(0, 0));
        Key apple = categories.getCategoryKeys(3).get(0);
        Key flag = categories.getCategoryKeys(8).get(6);
        categories.getEmojiKeyboard(0, 0).addRecentKey(apple);
        categories.getEmojiKeyboard(0, 0).addRecentKey(flag);
        // Adding apple again after flag makes no third entry. The reload finds two recents with
        // apple first, so a repeat moves a key to the front instead of duplicating it.
        categories.getEmojiKeyboard(0, 0).addRecentKey(apple);
        categories.setCurrentCategory(3);
        // Runs after the current category is set to 3 and before the reload, which then finds both
        // that category and the recents.
        categories.resetState();

        EmojiCategories reloaded = load();
        assertEquals(3, reloaded.getCurrentCategory());
        List<Key> recents = reloaded.getCategoryKeys(0);
        assertEquals(2, recents.size());
        assertEquals(apple.getLabel(), recents.get(0).getLabel());
        assertEquals(apple.getCode(), recents.get(0).getCode());
        // The second recent keeps its text output: its output text is the original key's label.
        assertEquals(flag.getLabel(), recents.get(1).getOutputText());

        // keys typed while the recent page shows wait until it is left
        EmojiKeyboard recent = reloaded.getEmojiKeyboard(0, 0);
        // A pending key is held back, so the sorted keys still start with apple. Only after
        // flushPendingKeys does a fresh load show flag first, so the flush also persists the new
        // order.
        recent.addPendingKey(flag);
        assertEquals(apple.getLabel(), recent.getSortedKeys().get(0).getLabel());
        recent.flushPendingKeys();
        assertEquals(flag.getLabel(), load().getCategoryKeys(0).get(0).getLabel());
    }

    @Test
    public void aSavedVariantTakesTheKeysPlaceUntilItIsDropped() {
        EmojiCategories categories = load();
        Key thumb = find(categories, "👍");
        HashMap<Object, Object> modified = new HashMap<>();
        modified.put("👍", "👍🏽");
        // The map goes from a base label to its saved variant. Applying it changes the key object
        // found earlier, which is why thumb itself shows the variant.
        categories.applyModifiedKeys(modified);
        assertEquals("👍🏽", thumb.getEmojiLabel());
        assertEquals(Constants.CODE_OUTPUT_TEXT, thumb.getEmojiCode());
        assertEquals("👍🏽", thumb.getEmojiOutputText());
        List<String> variants = new ArrayList<>();
        for (EmojiMoreKey moreKey : thumb.getEmojiMoreKeys()) {
            variants.add(moreKey.getLabel());
        }
        // The variant list now holds the base emoji plus the tones other than the chosen one, so
        // it stays five long.
        assertEquals("[👍, 👍🏻, 👍🏼, 👍🏾, 👍🏿]", variants.toString());

        // An empty map drops the variant and restores the base label, code and five variants on
        // the same key.
        categories.applyModifiedKeys(new HashMap<>());
        assertEquals("👍", thumb.getEmojiLabel());
        assertEquals(0x1F44D, thumb.getEmojiCode());
        assertEquals(5, thumb.getEmojiMoreKeys().length);
    }
}
