package com.zennobex.function.callback;

/**
 * Called when the user slides on the space key, with the resulting cursor status.
 */
public interface IKeyboardSpecificEventCallback {

    /**
     * Notify cursor status while user slide space key.
     */
    void onSlideSpaceKey(int cursorStatus);

}
