package com.zennobex.keyboardview.keyboard;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.view.inputmethod.InputMethodSubtype;

import org.robolectric.RuntimeEnvironment;

import com.zennobex.common.constant.Constants;
import com.zennobex.language.RichInputMethodSubtype;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class KeyboardLayoutSetTest {
    static RichInputMethodSubtype subtype(String locale, String layout) {
        return new RichInputMethodSubtype(new InputMethodSubtype.InputMethodSubtypeBuilder()
                .setSubtypeLocale(locale).setSubtypeMode("keyboard")
                .setSubtypeExtraValue("KeyboardLayoutSet=" + layout).build());
    }

    private KeyboardLayoutSet build(String layout) {
        Context context = RuntimeEnvironment.getApplication();
        return new KeyboardLayoutSet.Builder(context, null).setKeyboardGeometry(1000, 800)
                .setSubtype(subtype("en_US", layout)).setEmojiKeyEnabled(true).build();
    }

    @Test
    public void alphabetKeysSitWhereTheLayoutPutsThem() {
        Keyboard keyboard = build("qwerty").getKeyboard(0);
        List<Key> keys = keyboard.getSortedKeys();
        for (Key k : keys) System.out.println(k + " hint=" + k.getHintLabel());
        Key q = keyboard.getKey('q');
        assertNotNull(q);
        assertEquals(5, q.getX());
        assertEquals(0, q.getY());
        assertEquals(90, q.getWidth());
        Key a = keyboard.getKey('a');
        assertEquals(55, a.getX());
        assertEquals(200, a.getY());
        assertEquals(1, keyboard.mShiftKeys.size());
        assertNotNull(keyboard.getKey(Constants.CODE_EMOJI));
        assertNull(keyboard.getKey(Constants.CODE_LANGUAGE_SWITCH));
        assertEquals(800, keyboard.mOccupiedHeight);
        Keyboard shifted = build("qwerty").getKeyboard(1);
        assertEquals("Q", shifted.getKey('Q').getLabel());
        assertTrue(build("qwerty").getKeyboard(5).getKey('1') != null);
    }
}
