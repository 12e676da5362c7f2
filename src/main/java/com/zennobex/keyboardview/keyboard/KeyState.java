package com.zennobex.keyboardview.keyboard;

/**
 * Plain holder of a key state.
 */
public final class KeyState {
    /**
     * Public mutable fields with no accessors; callers read and write them directly.
     */
    public boolean shift;
    public boolean capsLock;
    public boolean alt;
    public int type;
}
