/*
 * Adds a shortcut button to the word strip and recomputes the button's visibility whenever the
 * listener is set or the strip's own visibility is updated. The button's click goes to
 * DefaultSuggestStripViewListener.switchToShortcutIme.
 */
package com.zennobex.keyboardview.suggestions;

import android.content.Context;
import android.view.View;

import com.zennobex.inputmethod.latin.settings.Settings;
import com.zennobex.keyboardview.R;
import com.zennobex.language.RichInputMethodManager;

/**
 * The strip the service puts over its keyboard: the word strip with a shortcut button that
 * switches to the shortcut (voice) input method, shown when a listener for it is set, the voice
 * key is on in the settings and the system has such an input method.
 */
public class SuggestionStripView2 extends SuggestionStripView {
    public interface DefaultSuggestStripViewListener {
        void switchToShortcutIme();
    }

    private final View mShortcutButton;
    private DefaultSuggestStripViewListener mDefaultListener;

    public SuggestionStripView2(final Context context) {
        super(context);
        // Found after super has inflated the strip layout, which holds this button.
        mShortcutButton = findViewById(R.id.suggestion_shortcut);
    }

    public void setDefaultSuggestStripViewListener(final DefaultSuggestStripViewListener listener) {
        // A null listener also removes the click handler, and updateShortcutButton below then
        // hides the button.
        mShortcutButton.setOnClickListener(listener == null ? null : v -> listener.switchToShortcutIme());
        mDefaultListener = listener;
        updateShortcutButton();
    }

    /**
     * The service updates the strip for each field, after its settings are loaded.
     */
    @Override
    public void updateVisibility(final boolean shouldBeVisible, final boolean isFullscreenMode) {
        super.updateVisibility(shouldBeVisible, isFullscreenMode);
        updateShortcutButton();
    }

    private void updateShortcutButton() {
        // The settings and the shortcut IME check are read afresh on each call. A change to either
        // shows only after the next listener set or updateVisibility.
        mShortcutButton.setVisibility(mDefaultListener != null
                && Settings.getInstance().getCurrent().mShowsVoiceInputKey
                && RichInputMethodManager.getInstance().isShortcutImeReady() ? VISIBLE : GONE);
    }
}
