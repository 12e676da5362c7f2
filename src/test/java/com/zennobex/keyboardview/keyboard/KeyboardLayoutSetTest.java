/*
 * Builds keyboards from layout XML through KeyboardLayoutSet.Builder at a fixed size of 1000 by
 * 800. It checks key positions, sizes, labels, codes and more keys, the shifted, symbols and
 * number pages, and the keys the settings add or swap. It also covers the keyboard cache and the
 * hit tests of KeyDetector. layoutSet is the one entry point: it wraps a layout name in an en_US
 * keyboard subtype and enables either the emoji key or the language switch key, never both.
 * Keyboards for the same layout come back from a shared cache until onKeyboardThemeChanged drops
 * it.
 */
package com.zennobex.keyboardview.keyboard;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.content.SharedPreferences;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.preference.PreferenceManager;
import android.view.inputmethod.InputMethodSubtype;

import com.zennobex.common.constant.Constants;
import com.zennobex.inputmethod.latin.settings.Settings;
import com.zennobex.keyboardview.keyboard.internal.EmojiMoreKey;
import com.zennobex.language.RichInputMethodSubtype;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Keyboards built from the layout XML: where the keys are, what they send, the shifted and
 * symbols pages, and the keys that the editor and settings switch on or off.
 */
@RunWith(RobolectricTestRunner.class)
public class KeyboardLayoutSetTest {
    /**
     * The layout name travels in the subtype's extra value, which is where the keyboard id's
     * layout name is read from.
     */
    static RichInputMethodSubtype subtype(String locale, String layout) {
        return new RichInputMethodSubtype(new InputMethodSubtype.InputMethodSubtypeBuilder()
                .setSubtypeLocale(locale).setSubtypeMode("keyboard")
                .setSubtypeExtraValue("KeyboardLayoutSet=" + layout).build());
    }

    static KeyboardLayoutSet layoutSet(String layout, boolean emojiKey) {
        return new KeyboardLayoutSet.Builder(RuntimeEnvironment.getApplication(), null)
                .setKeyboardGeometry(1000, 800).setSubtype(subtype("en_US", layout))
                .setEmojiKeyEnabled(emojiKey).setLanguageSwitchKeyEnabled(!emojiKey).build();
    }

    @Test
    public void alphabetKeysSitWhereTheLayoutPutsThem() {
        final Keyboard keyboard = layoutSet("qwerty", true).getKeyboard(KeyboardId.ELEMENT_ALPHABET);
        // 10% wide keys with a 1% gap, rows of 25% of 800 with a 2% gap.
        final Key q = keyboard.getKey('q');
        assertEquals(5, q.getX());
        assertEquals(0, q.getY());
        // Worked from the grid: the gap is 10 of 1000, so q starts at half a gap, 5, and is 100
        // minus 10 wide. The row is 200 minus 16 of gap high, giving 184.
        assertEquals(90, q.getWidth());
        assertEquals(184, q.getHeight());
        assertEquals("1", q.getHintLabel());
        // p is the tenth slot: 9 × 100 + 5 = 905.
        assertEquals(905, keyboard.getKey('p').getX());
        // The second row starts after a half-key spacer.
        assertEquals(55, keyboard.getKey('a').getX());
        // Row tops step by 200 from 0 whatever the gap, so a is at 200, shift at 400 and space at
        // 600.
        assertEquals(200, keyboard.getKey('a').getY());
        final Key shift = keyboard.getKey(Constants.CODE_SHIFT);
        assertEquals(400, shift.getY());
        assertEquals(140, shift.getWidth());
        // mShiftKeys holds the same Key object that getKey returns.
        assertSame(shift, keyboard.mShiftKeys.get(0));
        final Key space = keyboard.getKey(Constants.CODE_SPACE);
        assertEquals(600, space.getY());
        assertEquals(390, space.getWidth());
        // The occupied size equals the geometry given to the builder.
        assertEquals(800, keyboard.mOccupiedHeight);
        assertEquals(1000, keyboard.mOccupiedWidth);
        assertEquals("qwerty", keyboard.mId.mLayoutName);
        // Keys are sorted by row, then from left to right.
        assertSame(q, keyboard.getSortedKeys().get(0));
        assertEquals("?123", keyboard.getKey(Constants.CODE_SWITCH_ALPHA_SYMBOL).getLabel());
    }

    @Test
    public void otherLayoutsAndMissingOnes() {
        // getKeyboard(0) is the alphabet page; azerty and qwertz start their first row at the same
        // X of 5.
        assertEquals(5, layoutSet("azerty", true).getKeyboard(0).getKey('a').getX());
        assertEquals(5, layoutSet("qwertz", true).getKeyboard(0).getKey('q').getX());
        // The pinyin layout carries its own segmentation key.
        assertNotNull(layoutSet("pinyin", true).getKeyboard(0).getKey(Constants.CODE_PINYIN_SEGMENTATION));
        try {
            layoutSet("nosuchlayout", true).getKeyboard(0);
            fail();
        } catch (KeyboardLayoutSet.KeyboardLayoutSetException e) {
            // The exception carries the KeyboardId it failed on, whose layout name is the unknown
            // one.
            assertEquals("nosuchlayout", e.mKeyboardId.mLayoutName);
        }
    }

    @Test
    public void shiftedPagesSendUpperCase() {
        final KeyboardLayoutSet set = layoutSet("qwerty", true);
        // Elements 1 to 4 are checked as shifted pages: each holds only upper-case letters, placed
        // where the lower-case ones were.
        for (int element = 1; element <= 4; element++) {
            final Keyboard shifted = set.getKeyboard(element);
            assertNull(shifted.getKey('q'));
            final Key q = shifted.getKey('Q');
            assertEquals("Q", q.getLabel());
            assertEquals(5, q.getX());
            // The shift key keeps its label.
            assertEquals("⇧", shifted.getKey(Constants.CODE_SHIFT).getLabel());
        }
        assertTrue(set.getKeyboard(1).mId.isAlphabetShifted());
        // The shift key takes the functional background, checked only on the locked pages.
        final Drawable key = new ColorDrawable();
        final Drawable functional = new ColorDrawable();
        // selectBackgroundDrawable returns one of the three drawables passed and sets its state;
        // the shift key picks the second.
        assertSame(functional, set.getKeyboard(1).getKey(Constants.CODE_SHIFT)
                .selectBackgroundDrawable(key, functional, key));
        assertArrayEquals(new int[0], functional.getState());
        set.getKeyboard(3).getKey(Constants.CODE_SHIFT).selectBackgroundDrawable(key, functional, key);
        assertArrayEquals(new int[]{android.R.attr.state_checked}, functional.getState());
        final Key q = set.getKeyboard(0).getKey('q');
        // A pressed letter key picks the first drawable and marks it state_pressed.
        q.onPressed(10, 10);
        assertSame(key, q.selectBackgroundDrawable(key, functional, functional));
        assertArrayEquals(new int[]{android.R.attr.state_pressed}, key.getState());
        assertTrue(set.getKeyboard(27).mId.isAlphabetKeyboard());
    }

    @Test
    public void symbolsAndNumberPages() {
        final KeyboardLayoutSet set = layoutSet("qwerty", true);
        final Keyboard symbols = set.getKeyboard(KeyboardId.ELEMENT_SYMBOLS);
        assertEquals(5, symbols.getKey('1').getX());
        // The alpha/symbol switch key reads ?123 on the letters and ABC on the symbols.
        assertEquals("ABC", symbols.getKey(Constants.CODE_SWITCH_ALPHA_SYMBOL).getLabel());
        assertNotNull(symbols.getKey('?'));
        assertNotNull(symbols.getKey('\''));
        assertNotNull(set.getKeyboard(KeyboardId.ELEMENT_SYMBOLS_SHIFTED).getKey('\\'));
        final Keyboard number = set.getKeyboard(KeyboardId.ELEMENT_ALPHABET_NUMBER);
        assertEquals(255, number.getKey('2').getX());
    }

    @Test
    public void emojiOrLanguageSwitchKeyAsTheSettingsSay() {
        final Keyboard withEmoji = layoutSet("qwerty", true).getKeyboard(0);
        assertNotNull(withEmoji.getKey(Constants.CODE_EMOJI));
        // Only one of the two keys is built, matching the one the builder enabled.
        assertNull(withEmoji.getKey(Constants.CODE_LANGUAGE_SWITCH));
        final Keyboard withSwitch = layoutSet("qwerty", false).getKeyboard(0);
        assertNull(withSwitch.getKey(Constants.CODE_EMOJI));
        assertNotNull(withSwitch.getKey(Constants.CODE_LANGUAGE_SWITCH));
    }

    @Test
    public void moreKeysOfTheLayout() {
        final Keyboard keyboard = layoutSet("qwerty", true).getKeyboard(0);
        final EmojiMoreKey[] period = keyboard.getKey('.').getMoreKeys();
        final String[] labels = new String[period.length];
        for (int i = 0; i < period.length; i++) {
            labels[i] = period[i].getLabel();
        }
        // The period's more keys keep layout order and carry codes as well as labels; the third
        // one sends ','.
        assertArrayEquals(new String[]{"!", "?", ",", ";", ":", "-"}, labels);
        assertEquals(',', period[2].getCode());
        assertEquals(1, keyboard.getKey('q').getMoreKeysLength());
        assertEquals(0, keyboard.getKey('a').getMoreKeysLength());
    }

    @Test
    public void numberRowOnTopWhenTheSettingSaysSo() {
        final SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(
                RuntimeEnvironment.getApplication());
        // Written to the default shared preferences, where the builder's settings read it; the
        // test writes false at the end, so later tests see four rows.
        Settings.writeForceAdditionalNumberRowShown(prefs, true);
        final KeyboardLayoutSet set = layoutSet("qwerty", true);
        final Keyboard keyboard = set.getKeyboard(0);
        // Five rows of 160 in the same 800.
        assertEquals(0, keyboard.getKey('1').getY());
        assertEquals(160, keyboard.getKey('q').getY());
        assertEquals(640, keyboard.getKey(Constants.CODE_SPACE).getY());
        assertEquals(800, keyboard.mOccupiedHeight);
        assertEquals(0, set.getKeyboard(KeyboardId.ELEMENT_SYMBOLS).getKey('1').getY());
        // The symbols page keeps rows of 200, with 1 on the top row and @ on the next.
        assertEquals(200, set.getKeyboard(KeyboardId.ELEMENT_SYMBOLS).getKey('@').getY());
        Settings.writeForceAdditionalNumberRowShown(prefs, false);
        assertNull(layoutSet("qwerty", true).getKeyboard(0).getKey('1'));
    }

    @Test
    public void cacheIsDroppedWhenTheThemeChanges() {
        final Keyboard first = layoutSet("qwerty", true).getKeyboard(0);
        // A second set for the same layout returns the very same Keyboard object from the cache.
        assertSame(first, layoutSet("qwerty", true).getKeyboard(0));
        KeyboardLayoutSet.onKeyboardThemeChanged();
        // After a theme change the keyboard is built anew.
        assertTrue(first != layoutSet("qwerty", true).getKeyboard(0));
    }

    @Test
    public void keyDetectorFindsTheKeyUnderATouch() {
        final Keyboard keyboard = layoutSet("qwerty", true).getKeyboard(0);
        final KeyDetector detector = new KeyDetector();
        detector.setKeyboard(keyboard, 0, 0);
        assertEquals('q', detector.detectHitKey(50, 100).getCode());
        // The gaps between keys belong to the keys beside them.
        assertEquals('w', detector.detectHitKey(100, 190).getCode());
        assertEquals('q', detector.detectHitKey(99, 195).getCode());
        // The half-key spacer before 'a' is no key.
        assertNull(detector.detectHitKey(20, 300));
        // y 799 is the last pixel of the space row; 801 is past the keyboard and hits nothing.
        assertEquals(Constants.CODE_SPACE, detector.detectHitKey(500, 799).getCode());
        assertNull(detector.detectHitKey(500, 801));
        // A view padding of 10 and a vertical correction of 20 move the point.
        detector.setKeyboard(keyboard, -10, -10 + 20);
        // The two offsets are added to the touch, so (70, 190) is read as (60, 200), inside a on
        // the second row.
        assertEquals('a', detector.detectHitKey(70, 190).getCode());
        // Built with 30, it still finds q for a point 20 px above the top, but nothing 50 px
        // above.
        final DraggingKeyDetector dragging = new DraggingKeyDetector(30);
        dragging.setKeyboard(keyboard, 0, 0);
        assertEquals('q', dragging.detectHitKey(20, -20).getCode());
        assertNull(dragging.detectHitKey(20, -50));
    }
}
