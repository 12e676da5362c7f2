package com.zennobex.keyboardview.keyboard.render;

/**
 * Draws the trail of a gesture over the keyboard. A theme may hand in its own (ExternalThemeInfo's
 * CreateRenderCallback).
 */
public abstract class GestureTrailRender {
}
