package com.zennobex.inputmethod.keyboard;

/** The keys near each other on a layout (filled by the keyboard core). */
public class ProximityInfo<T> {
}
