/*
 * Bridges the suggestion strip's shortcut action to the service, which asks its
 * RichInputMethodManager to switch to the shortcut input method.
 */
package com.zennobex;

import com.zennobex.keyboardview.suggestions.SuggestionStripView2;

class ShortcutSwitchListener implements SuggestionStripView2.DefaultSuggestStripViewListener {
    final ZengineInputMethodService service;
    ShortcutSwitchListener(ZengineInputMethodService service) {
        this.service = service;
    }
    @Override
    public void switchToShortcutIme() {
        service.mRichImm.switchToShortcutIme(service);
    }
}
