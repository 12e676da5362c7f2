/*
 * Tracks the shown page and the alphabet shift mode as two ints, and turns key presses, releases,
 * slides and typed letters into page and shift changes. Every change goes through setAlphabet,
 * setSymbols, setSymbolsShifted or setNumber, which update mPage (and mShift) and then call the
 * matching listener method. The double-tap lock relies on the listener's shift timer, started on
 * the first shift tap and checked on the second. saveState and loadState are a pair: the saved
 * page is restored once, then cleared.
 */
package com.zennobex.keyboardview.keyboard.internal;

import com.zennobex.common.constant.Constants;
import com.zennobex.inputmethod.event.Event;

/**
 * Which page the keyboard shows and its shift state, changed by the keys pressed and the text
 * typed. Every change is handed to the listener's set...Keyboard methods.
 * <p>
 * autoCapsFlags is 0 when the editor needs no capital at the cursor. recapitalizeMode is -1 when
 * no recapitalization runs, else 0 original case, 1 all lower, 2 first letters upper, 3 all upper.
 */
public class KeyboardState {
    public interface KeyboardStateListener {
        void setAlphabetKeyboard();

        void setAlphabetManualShiftedKeyboard();

        void setAlphabetAutomaticShiftedKeyboard();

        void setAlphabetShiftLockedKeyboard();

        void setAlphabetShiftLockShiftedKeyboard();

        void setSymbolsKeyboard();

        void setSymbolsShiftedKeyboard();

        void setEmojiKeyboard();

        void setAlphabetNumberKeyboard();

        void setNextAlphabetKeyboard();

        void showBurmeseNumberKeyboard();

        void updateKeyboardDeformableKey(String newStartAlphabet);

        boolean matchEmojiCombination(CharSequence combination);

        long getNativeProximityInfoHandle();

        void onEvent(Event event, int autoCapsFlags, int recapitalizeMode);

        void requestUpdatingShiftState(int autoCapsFlags, int recapitalizeMode);

        int getKeyboardShiftMode();

        boolean isInDoubleTapShiftKeyTimeout();

        void startDoubleTapShiftKeyTimer();

        void cancelDoubleTapShiftKeyTimer();
    }

    private static final int PAGE_ALPHABET = 0;
    private static final int PAGE_SYMBOLS = 1;
    private static final int PAGE_SYMBOLS_SHIFTED = 2;
    private static final int PAGE_EMOJI = 3;
    private static final int PAGE_NUMBER = 4;

    private static final int SHIFT_OFF = 0;
    private static final int SHIFT_MANUAL = 1;
    private static final int SHIFT_AUTOMATIC = 2;
    private static final int SHIFT_LOCKED = 3;

    private final KeyboardStateListener mListener;
    /**
     * mShift is changed only by alphabet transitions, so on other pages it keeps its last alphabet
     * value, and every check that reads it also checks that the page is the alphabet.
     */
    private int mPage = PAGE_ALPHABET;
    private int mShift = SHIFT_OFF;
    private boolean mHasSavedState;
    private int mSavedPage;
    /**
     * True only when the alphabet was shift-locked at save time; a manual or automatic shift is
     * not kept.
     */
    private boolean mSavedShiftLocked;

    public KeyboardState(final KeyboardStateListener listener) {
        mListener = listener;
    }

    /**
     * Shows the page saved by saveState (a shift lock kept), else the alphabet with the editor's
     * caps.
     */
    public void loadState(final int autoCapsFlags, final int recapitalizeMode) {
        if (mHasSavedState) {
            // Cleared first, so a second loadState without a new saveState falls back to the
            // alphabet.
            mHasSavedState = false;
            switch (mSavedPage) {
                case PAGE_SYMBOLS:
                    setSymbols();
                    return;
                case PAGE_SYMBOLS_SHIFTED:
                    setSymbolsShifted();
                    return;
                case PAGE_NUMBER:
                    setNumber();
                    return;
                // Both the alphabet and the emoji page land here, so a saved emoji page comes back
                // as the alphabet.
                default:
                    if (mSavedShiftLocked) {
                        setAlphabet(SHIFT_LOCKED);
                        return;
                    }
                    break;
            }
        }
        // Reached with no saved state or with a saved alphabet that was not locked.
        resetKeyboardStateToAlphabet(autoCapsFlags, recapitalizeMode);
    }

    public void saveState() {
        mHasSavedState = true;
        mSavedPage = mPage;
        mSavedShiftLocked = mPage == PAGE_ALPHABET && mShift == SHIFT_LOCKED;
    }

    public void resetKeyboardStateToAlphabet(final int autoCapsFlags, final int recapitalizeMode) {
        // Setting SHIFT_OFF first lets the shift update below pass its guard; with autoCapsFlags
        // nonzero the listener gets setAlphabetKeyboard and then
        // setAlphabetAutomaticShiftedKeyboard.
        setAlphabet(SHIFT_OFF);
        requestUpdatingShiftState(autoCapsFlags, recapitalizeMode);
    }

    public void onPressKey(final int code, final boolean isSinglePointer,
                           final int autoCapsFlags, final int recapitalizeMode) {
        switch (code) {
            case Constants.CODE_SHIFT:
                onPressShift();
                break;
            case Constants.CODE_CAPSLOCK:
                // From any page this goes to a locked alphabet; only an already locked alphabet
                // unlocks.
                setAlphabet(mPage == PAGE_ALPHABET && mShift == SHIFT_LOCKED ? SHIFT_OFF : SHIFT_LOCKED);
                break;
            case Constants.CODE_SYMBOL_SHIFT:
                // Ignored on the alphabet, emoji and number pages.
                if (mPage == PAGE_SYMBOLS) {
                    setSymbolsShifted();
                } else if (mPage == PAGE_SYMBOLS_SHIFTED) {
                    setSymbols();
                }
                break;
            case Constants.CODE_SWITCH_ALPHA_SYMBOL:
                // Any page other than the alphabet, including emoji and number, returns to the
                // alphabet with editor caps.
                if (mPage == PAGE_ALPHABET) {
                    setSymbols();
                } else {
                    resetKeyboardStateToAlphabet(autoCapsFlags, recapitalizeMode);
                }
                break;
            case Constants.CODE_SWITCH_TO_SYMBOL:
                setSymbols();
                break;
            case Constants.CODE_SWITCH_TO_ALPHABET_NUMBER:
                // Toggles: number page to alphabet, any other page to number.
                if (mPage == PAGE_NUMBER) {
                    resetKeyboardStateToAlphabet(autoCapsFlags, recapitalizeMode);
                } else {
                    setNumber();
                }
                break;
            case Constants.CODE_SWITCH_TO_NEXT_ALPHABET_PAGE:
                // Fields are set directly instead of through setAlphabet, so the listener gets
                // setNextAlphabetKeyboard rather than setAlphabetKeyboard.
                mPage = PAGE_ALPHABET;
                mShift = SHIFT_OFF;
                mListener.setNextAlphabetKeyboard();
                break;
            case Constants.CODE_EMOJI:
                // mShift is left as it was, so returning later through setAlphabet replaces it.
                mPage = PAGE_EMOJI;
                mListener.setEmojiKeyboard();
                break;
            case Constants.CODE_ALPHA_FROM_EMOJI:
                resetKeyboardStateToAlphabet(autoCapsFlags, recapitalizeMode);
                break;
            case Constants.CODE_OPEN_BURMESE_NUMBER_KEYBOARD:
                // No page or shift field changes here.
                mListener.showBurmeseNumberKeyboard();
                break;
            default:
                break;
        }
    }

    /**
     * One tap shifts, a second tap within the double-tap time locks, a tap when shifted or locked
     * unshifts. On the symbols pages shift flips between them.
     */
    private void onPressShift() {
        if (mPage == PAGE_SYMBOLS) {
            setSymbolsShifted();
            return;
        }
        if (mPage == PAGE_SYMBOLS_SHIFTED) {
            setSymbols();
            return;
        }
        // Emoji and number pages ignore shift.
        if (mPage != PAGE_ALPHABET) {
            return;
        }
        // Trace: off, tap, manual and timer started; tap again before the timeout, locked. If the
        // timer has run out, the second tap takes the else branch and unshifts. Automatic and
        // locked also unshift on a tap.
        if (mShift == SHIFT_MANUAL && mListener.isInDoubleTapShiftKeyTimeout()) {
            mListener.cancelDoubleTapShiftKeyTimer();
            setAlphabet(SHIFT_LOCKED);
        } else if (mShift == SHIFT_OFF) {
            setAlphabet(SHIFT_MANUAL);
            mListener.startDoubleTapShiftKeyTimer();
        } else {
            mListener.cancelDoubleTapShiftKeyTimer();
            setAlphabet(SHIFT_OFF);
        }
    }

    public void onReleaseKey(final int code, final boolean withSliding,
                             final int autoCapsFlags, final int recapitalizeMode) {
        // A slide from shift onto a letter types that letter shifted, then unshifts.
        if (code == Constants.CODE_SHIFT && withSliding && mPage == PAGE_ALPHABET
                && mShift == SHIFT_MANUAL) {
            setAlphabet(SHIFT_OFF);
        }
    }

    public void onFinishSlidingInput(final int autoCapsFlags, final int recapitalizeMode) {
        // Only an off or automatic alphabet is actually changed, since requestUpdatingShiftState
        // also leaves a manual shift alone.
        if (mPage == PAGE_ALPHABET && mShift != SHIFT_LOCKED) {
            requestUpdatingShiftState(autoCapsFlags, recapitalizeMode);
        }
    }

    /**
     * A letter typed on a shifted (not locked) alphabet page returns to the unshifted page.
     */
    public void onEvent(final Event event, final int autoCapsFlags, final int recapitalizeMode) {
        final int codePoint = event.mCodePoint;
        // Only letters unshift; digits, punctuation and non-positive code points keep the shift,
        // and a lock is never released here.
        if (codePoint > 0 && Character.isLetter(codePoint) && mPage == PAGE_ALPHABET
                && (mShift == SHIFT_MANUAL || mShift == SHIFT_AUTOMATIC)) {
            setAlphabet(SHIFT_OFF);
        }
    }

    /**
     * Follows the editor's caps on the alphabet page, unless the user shifted or locked it.
     */
    public void requestUpdatingShiftState(final int autoCapsFlags, final int recapitalizeMode) {
        // A user shift or lock wins over the editor's caps until the user or a typed letter clears
        // it.
        if (mPage != PAGE_ALPHABET || mShift == SHIFT_LOCKED || mShift == SHIFT_MANUAL) {
            return;
        }
        final int shift;
        // Recapitalization takes priority over autoCapsFlags. Trace: mode 3 gives locked, 2 gives
        // manual, 0 or 1 gives off; with mode -1, nonzero flags give automatic.
        if (recapitalizeMode != -1) {
            shift = recapitalizeMode == 3 ? SHIFT_LOCKED : recapitalizeMode == 2 ? SHIFT_MANUAL : SHIFT_OFF;
        } else {
            shift = autoCapsFlags != 0 ? SHIFT_AUTOMATIC : SHIFT_OFF;
        }
        // Skips the listener call when the shift is already right, so repeated caps updates do not
        // redraw.
        if (shift != mShift) {
            setAlphabet(shift);
        }
    }

    public void requestUpdatingDeformableKeyState(final String text) {
        // Text is passed on only while the alphabet page is shown.
        if (mPage == PAGE_ALPHABET) {
            mListener.updateKeyboardDeformableKey(text);
        }
    }

    private void setAlphabet(final int shift) {
        mPage = PAGE_ALPHABET;
        mShift = shift;
        // Any value other than manual, automatic or locked is treated as off.
        switch (shift) {
            case SHIFT_MANUAL:
                mListener.setAlphabetManualShiftedKeyboard();
                break;
            case SHIFT_AUTOMATIC:
                mListener.setAlphabetAutomaticShiftedKeyboard();
                break;
            case SHIFT_LOCKED:
                mListener.setAlphabetShiftLockedKeyboard();
                break;
            default:
                mListener.setAlphabetKeyboard();
                break;
        }
    }

    private void setSymbols() {
        mPage = PAGE_SYMBOLS;
        mListener.setSymbolsKeyboard();
    }

    private void setSymbolsShifted() {
        mPage = PAGE_SYMBOLS_SHIFTED;
        mListener.setSymbolsShiftedKeyboard();
    }

    private void setNumber() {
        mPage = PAGE_NUMBER;
        mListener.setAlphabetNumberKeyboard();
    }

    @Override
    public String toString() {
        // Page and shift print as the raw constant values, e.g. "page 0, shift 3" for a locked
        // alphabet.
        return "KeyboardState{page " + mPage + ", shift " + mShift + "}";
    }
}
