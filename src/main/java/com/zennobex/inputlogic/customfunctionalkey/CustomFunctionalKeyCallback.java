/*
 * Implemented by the host to handle a tap on a custom functional key; the key's own code is
 * passed, so one callback can serve several keys.
 */
package com.zennobex.inputlogic.customfunctionalkey;

/**
 * The host's action for a custom key beside space (Agent.addCustomFunctionalKeyToLeftOfSpace /
 * ...RightOfSpace); called when the key with that code is typed.
 */
public interface CustomFunctionalKeyCallback {
    void onCustomFunctionalKeyClicked(int code);
}
