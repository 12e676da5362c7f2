/*
 * Gives the process one KeyboardParams instance, built when the class loads.
 */
package com.zennobex.keyboardview.keyboard.internal;

/**
 * The keyboard params shared by all keyboards of the process, for the keyboard cache.
 */
public class SharedKeyboardParams extends KeyboardParams {
    /**
     * Fields are public and mutable, so every caller of getInstance reads and writes the same
     * values.
     */
    private static final SharedKeyboardParams sInstance = new SharedKeyboardParams();

    public static SharedKeyboardParams getInstance() {
        return sInstance;
    }
}
