package com.zennobex.inputmethod.keyboard;

<<<<<<< HEAD
/** A key of the layout as the engine sees it (filled by the keyboard core). */
=======
/**
 * A key as the word engine describes it; the engine manager takes ProximityInfo&lt;KeyDesc&gt;.
 */
>>>>>>> issue7
public class KeyDesc {
}
