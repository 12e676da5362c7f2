/*
 * Stand-in for TensorFlow Lite's Tensor (the served tensorflow-lite AAR needs an Android native
 * library that can't load on this JVM). Only the member the project calls: numBytes().
 */
package org.tensorflow.lite;

/**
 * Unlike TensorFlow Lite's Tensor, holds only a fixed byte count.
 */
public final class Tensor {
    private final int numBytes;

    Tensor(int numBytes) {
        this.numBytes = numBytes;
    }

    public int numBytes() {
        return numBytes;
    }
}
