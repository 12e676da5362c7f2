package com.zennobex.inputmethod.latin.common;

/**
 * The points of a gesture stroke, handed to the batch input callbacks.
 */
public final class InputPointers {
}
