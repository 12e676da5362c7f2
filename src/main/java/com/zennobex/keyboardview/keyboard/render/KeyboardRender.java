package com.zennobex.keyboardview.keyboard.render;

/**
 * Draws the keyboard and its keys. A theme may hand in its own (ExternalThemeInfo's
 * CreateRenderCallback); DefaultKeyboardRender is the keyboard's own.
 */
public abstract class KeyboardRender {
}
