package com.zennobex.inputmethod.keyboard;

/**
 * A key as the word engine describes it; the engine manager takes ProximityInfo&lt;KeyDesc&gt;.
 */
public class KeyDesc {
}
