/*
 * Feeds Telex key sequences one character at a time into a single StringBuilder and checks the
 * Vietnamese word left in it, so each case shows how later keys rewrite letters already typed.
 */
package com.zennobex.inputmethod.latin.inputlogic.telex;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class TelexKeyHandlerTest {
    private static String type(String keys) {
        StringBuilder sb = new StringBuilder();
        for (char key : keys.toCharArray()) {
            // The same buffer goes to every call, which lets a later key such as a tone key change
            // a vowel typed before it.
            TelexKeyHandler.Companion.handleKey(key, sb);
        }
        return sb.toString();
    }

    @Test
    public void convertsWords() {
        assertEquals("việt", type("vieetj"));        // circumflex and dot below
        assertEquals("tiếng", type("tieengs"));      // acute on the circumflex
        assertEquals("đường", type("dduwowngf"));    // đ, horn on u and o, grave
        assertEquals("ăn", type("awn"));             // breve
        assertEquals("mỏ", type("mor"));             // hook above
        assertEquals("bk", type("bk"));              // a key that changes nothing is appended
    }
}
