/*
 * Runs KeyboardState with no views or service. Its listener is a recorder that appends a name to
 * mPages for each page the state requests, so each test reads the last entry to see where a key
 * press or typed character left the keyboard. The double tap timer is a boolean that the listener
 * sets and clears, so a test can end the double tap window by assigning it. Every test calls
 * loadState first; calling last before any page is recorded throws.
 */
package com.zennobex.keyboardview.keyboard.internal;

import static org.junit.Assert.assertEquals;

import com.zennobex.common.constant.Constants;
import com.zennobex.inputmethod.event.Event;

import org.junit.Test;

import java.util.ArrayList;
import java.util.List;

/**
 * The page and shift changes that keys and typed text cause.
 */
public class KeyboardStateTest {
    /**
     * Grows by one entry for every page the state requests, even when it requests the same page
     * again, so its size counts requests.
     */
    private final List<String> mPages = new ArrayList<>();
    /**
     * Stands for the double tap shift timer: start sets it, cancel clears it, and the state reads
     * it through isInDoubleTapShiftKeyTimeout.
     */
    private boolean mInDoubleTapTimeout;

    private final KeyboardState mState = new KeyboardState(new KeyboardState.KeyboardStateListener() {
        @Override public void setAlphabetKeyboard() { mPages.add("alphabet"); }
        @Override public void setAlphabetManualShiftedKeyboard() { mPages.add("shifted"); }
        @Override public void setAlphabetAutomaticShiftedKeyboard() { mPages.add("auto"); }
        @Override public void setAlphabetShiftLockedKeyboard() { mPages.add("locked"); }
        @Override public void setAlphabetShiftLockShiftedKeyboard() { mPages.add("lockShifted"); }
        @Override public void setSymbolsKeyboard() { mPages.add("symbols"); }
        @Override public void setSymbolsShiftedKeyboard() { mPages.add("symbolsShifted"); }
        @Override public void setEmojiKeyboard() { mPages.add("emoji"); }
        @Override public void setAlphabetNumberKeyboard() { mPages.add("number"); }
        @Override public void setNextAlphabetKeyboard() { mPages.add("next"); }
        @Override public void showBurmeseNumberKeyboard() { mPages.add("burmese"); }
        @Override public void updateKeyboardDeformableKey(String text) { mPages.add("deformable " + text); }
        @Override public boolean matchEmojiCombination(CharSequence c) { return false; }
        @Override public long getNativeProximityInfoHandle() { return 0; }
        @Override public void onEvent(Event event, int a, int r) { }
        @Override public void requestUpdatingShiftState(int a, int r) { }
        @Override public int getKeyboardShiftMode() { return 0; }
        @Override public boolean isInDoubleTapShiftKeyTimeout() { return mInDoubleTapTimeout; }
        @Override public void startDoubleTapShiftKeyTimer() { mInDoubleTapTimeout = true; }
        @Override public void cancelDoubleTapShiftKeyTimer() { mInDoubleTapTimeout = false; }
    });

    /**
     * Pressing and releasing in one step models a tap; the trailing 0 and -1 match the values
     * loadState gets in most tests.
     */
    private void press(int code) {
        mState.onPressKey(code, true, 0, -1);
        mState.onReleaseKey(code, false, 0, -1);
    }

    /**
     * Typing goes through onEvent as a software keypress carrying the code point and
     * NOT_A_KEY_CODE, so the state sees a character rather than a functional key.
     */
    private void type(int codePoint) {
        mState.onEvent(Event.createSoftwareKeypressEvent(codePoint, Event.NOT_A_KEY_CODE, 1, 1, false), 0, -1);
    }

    /**
     * The page requested most recently.
     */
    private String last() {
        return mPages.get(mPages.size() - 1);
    }

    @Test
    public void shiftThenALetterShiftsOnceAndBack() {
        mState.loadState(0, -1);
        assertEquals("alphabet", last());
        press(Constants.CODE_SHIFT);
        assertEquals("shifted", last());
        type('Q');
        assertEquals("alphabet", last());
        // The letter typed after this requests nothing. loadState, shift and Q gave three entries,
        // so size minus one is 2.
        type('w');
        assertEquals(2, mPages.size() - 1);
    }

    @Test
    public void doubleTapLocksShiftAndLetterKeepsIt() {
        mState.loadState(0, -1);
        // The first press starts the double tap timer, so the second press lands inside its window
        // and locks shift.
        press(Constants.CODE_SHIFT);
        press(Constants.CODE_SHIFT);
        assertEquals("locked", last());
        type('Q');
        assertEquals("locked", last());
        // A shift press on the locked page unlocks back to the alphabet.
        press(Constants.CODE_SHIFT);
        assertEquals("alphabet", last());
        // A second tap after the double tap time unshifts.
        press(Constants.CODE_SHIFT);
        // Clearing the flag between the two presses ends the window the first press opened, so the
        // second press is not taken as a double tap.
        mInDoubleTapTimeout = false;
        press(Constants.CODE_SHIFT);
        assertEquals("alphabet", last());
    }

    @Test
    public void symbolsKeySwitchesPagesAndBack() {
        mState.loadState(0, -1);
        press(Constants.CODE_SWITCH_ALPHA_SYMBOL);
        assertEquals("symbols", last());
        // On the symbols page CODE_SHIFT leads to the shifted symbols and CODE_SYMBOL_SHIFT leads
        // back, while a typed digit leaves the symbols page in place.
        press(Constants.CODE_SHIFT);
        assertEquals("symbolsShifted", last());
        press(Constants.CODE_SYMBOL_SHIFT);
        assertEquals("symbols", last());
        type('1');
        assertEquals("symbols", last());
        press(Constants.CODE_SWITCH_ALPHA_SYMBOL);
        assertEquals("alphabet", last());
        // The number key toggles, so a second press returns to the alphabet, as the
        // alpha-from-emoji key does after the emoji page.
        press(Constants.CODE_SWITCH_TO_ALPHABET_NUMBER);
        assertEquals("number", last());
        press(Constants.CODE_SWITCH_TO_ALPHABET_NUMBER);
        assertEquals("alphabet", last());
        press(Constants.CODE_EMOJI);
        assertEquals("emoji", last());
        press(Constants.CODE_ALPHA_FROM_EMOJI);
        assertEquals("alphabet", last());
    }

    @Test
    public void editorCapsFollowUnlessTheUserShifted() {
        // With 4096 as the first argument the state starts on the automatically shifted page, and
        // one typed letter drops it back to the alphabet.
        mState.loadState(4096, -1);
        assertEquals("auto", last());
        type('H');
        assertEquals("alphabet", last());
        // Arguments 0 and 3 request the locked page here. After a shift press, 4096 and -1 bring
        // the automatic shift back.
        mState.requestUpdatingShiftState(0, 3);
        assertEquals("locked", last());
        press(Constants.CODE_SHIFT);
        mState.requestUpdatingShiftState(4096, -1);
        assertEquals("auto", last());
        // Shift on an automatically shifted page unshifts; a manual shift is kept when the caps
        // change.
        press(Constants.CODE_SHIFT);
        assertEquals("alphabet", last());
        press(Constants.CODE_SHIFT);
        // count is taken right after the manual shift, so an equal size afterwards proves the caps
        // update requested no page at all, not that it requested the shifted page again.
        final int count = mPages.size();
        mState.requestUpdatingShiftState(0, -1);
        assertEquals("shifted", last());
        assertEquals(count, mPages.size());
    }

    @Test
    public void savedPageComesBackOnLoad() {
        mState.loadState(0, -1);
        press(Constants.CODE_SWITCH_ALPHA_SYMBOL);
        // The saved symbols page is restored by the next loadState instead of the alphabet.
        mState.saveState();
        mState.loadState(0, -1);
        assertEquals("symbols", last());
        // Only once: the next load starts on the alphabet.
        mState.loadState(0, -1);
        assertEquals("alphabet", last());
        press(Constants.CODE_SHIFT);
        press(Constants.CODE_SHIFT);
        // A saved shift lock also wins over a load whose 4096 argument would otherwise give the
        // automatic shift page.
        mState.saveState();
        mState.loadState(4096, -1);
        assertEquals("locked", last());
    }
}
