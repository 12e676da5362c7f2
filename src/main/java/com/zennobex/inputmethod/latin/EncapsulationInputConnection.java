/*
 * Routes every input connection and editor lookup either to an edit text hosted by the IME itself
 * or to the connection of the service's current client. Passing a connection to
 * setImeEditTextICAndEI switches to the edit text and saves the current connection. Passing null
 * switches back, restoring the saved connection or, if none was saved, fetching a fresh one from
 * the service. While an edit text is set, getIC and getEditorInfo return its values;
 * getAppEditorInfo always returns the service's editor info.
 */
package com.zennobex.inputmethod.latin;

import android.inputmethodservice.InputMethodService;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputConnection;

/**
 * This class servers as the connector that divert the input connection used to parent IME
 * service.
 *
 */

class EncapsulationInputConnection {
    private final InputMethodService mParent;
    private InputConnection mCurrentIC;
    private InputConnection mImeEditTextIC;
    private InputConnection mOriginalIC;
    private EditorInfo mImeEditTextEditorInfo;

    EncapsulationInputConnection(InputMethodService service) {
        mParent = service;
        mCurrentIC = null;
        mImeEditTextIC = null;
        mOriginalIC = null;
    }

    InputMethodService getParent() {
        return mParent;
    }

    /**
     * A null from the service leaves the previous connection in place, so getIC may return a stale
     * one instead of null.
     */
    void setIC() {
        final InputConnection currIC = mParent.getCurrentInputConnection();
        if (currIC != null) {
            mCurrentIC = currIC;
        }
    }

    public void setImeEditTextICAndEI(final InputConnection inputConnection,
            final EditorInfo editorInfo) {
        if (inputConnection == null) {
            if (mOriginalIC != null) {
                mCurrentIC = mOriginalIC;
                // The backup is used once: a later field's connection is not replaced by it.
                mOriginalIC = null;
            } else {
                setIC();
            }
            mImeEditTextIC = null;

            mImeEditTextEditorInfo = null;
        } else {
            // Backup the mCurrentIC
            mOriginalIC = mCurrentIC;
            mImeEditTextIC = inputConnection;

            mImeEditTextEditorInfo = editorInfo;
        }
    }

    public InputConnection getIC() {
        // The IME edit text wins whenever one is set.
        return (mImeEditTextIC == null) ? mCurrentIC : mImeEditTextIC;
    }

    public EditorInfo getEditorInfo() {
        if (mImeEditTextIC == null) {
            return mParent.getCurrentInputEditorInfo();
        } else {
            return mImeEditTextEditorInfo;
        }
    }

    /**
     * Ignores any IME edit text, so callers can still reach the client application's editor info.
     */
    public EditorInfo getAppEditorInfo() {
        return mParent.getCurrentInputEditorInfo();
    }

}
