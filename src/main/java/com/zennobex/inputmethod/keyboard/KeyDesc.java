package com.zennobex.inputmethod.keyboard;

/** A key of the layout as the engine sees it (filled by the keyboard core). */
public class KeyDesc {
}
