/*
 * Each call asks the wrapped EncapsulationInputConnection for its current InputConnection, so a
 * switch made by onStartInput or setImeEditTextICAndEI takes effect on the next call. When getIC()
 * gives null, writes are skipped, text reads return "", and the caps mode read returns 0. A null
 * text answer from a live connection also becomes "", so callers never have to check for null.
 */
package com.zennobex.inputmethod.latin;

import android.inputmethodservice.InputMethodService;
import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputConnection;

/**
 * The editor as the input logic writes to it: the app's input connection, or an edit text inside
 * the keyboard while one is set through setImeEditTextICAndEI. Every call does nothing (or gives
 * empty text) while there is no connection.
 */
public class RichInputConnection {
    private final EncapsulationInputConnection mConnection;

    public RichInputConnection(final InputMethodService service) {
        mConnection = new EncapsulationInputConnection(service);
    }

    /**
     * Takes the connection of the field that just started.
     */
    public void onStartInput() {
        // Must run for each new field before writes. Otherwise the calls keep going to whatever
        // connection was set last.
        mConnection.setIC();
    }

    public void setImeEditTextICAndEI(final InputConnection inputConnection, final EditorInfo editorInfo) {
        mConnection.setImeEditTextICAndEI(inputConnection, editorInfo);
    }

    public EditorInfo getEditorInfo() {
        return mConnection.getEditorInfo();
    }

    public CharSequence getTextBeforeCursor(final int n, final int flags) {
        final InputConnection ic = mConnection.getIC();
        final CharSequence text = ic == null ? null : ic.getTextBeforeCursor(n, flags);
        // Turning a null result into "" means callers can call length() or other methods on the
        // result directly.
        return text == null ? "" : text;
    }

    public CharSequence getSelectedText(final int flags) {
        final InputConnection ic = mConnection.getIC();
        final CharSequence text = ic == null ? null : ic.getSelectedText(flags);
        return text == null ? "" : text;
    }

    public int getCursorCapsMode(final int inputType) {
        final InputConnection ic = mConnection.getIC();
        // A result of 0 asks for no capitalization, so with no connection auto-shift stays off.
        return ic == null ? 0 : ic.getCursorCapsMode(inputType);
    }

    public void commitText(final CharSequence text) {
        final InputConnection ic = mConnection.getIC();
        if (ic != null) {
            // Under the InputConnection contract, a newCursorPosition of 1 places the cursor just
            // after the committed text.
            ic.commitText(text, 1);
        }
    }

    public void setComposingText(final CharSequence text) {
        final InputConnection ic = mConnection.getIC();
        if (ic != null) {
            // The composing text replaces any current composing span. The position 1 leaves the
            // cursor after it.
            ic.setComposingText(text, 1);
        }
    }

    public void finishComposingText() {
        final InputConnection ic = mConnection.getIC();
        if (ic != null) {
            ic.finishComposingText();
        }
    }

    public void deleteTextBeforeCursor(final int length) {
        final InputConnection ic = mConnection.getIC();
        if (ic != null) {
            // The second argument is 0, so only text before the cursor is removed, counted in Java
            // chars.
            ic.deleteSurroundingText(length, 0);
        }
    }

    public void performEditorAction(final int actionId) {
        final InputConnection ic = mConnection.getIC();
        if (ic != null) {
            ic.performEditorAction(actionId);
        }
    }

    public void sendKeyEvent(final KeyEvent event) {
        final InputConnection ic = mConnection.getIC();
        if (ic != null) {
            ic.sendKeyEvent(event);
        }
    }
}
