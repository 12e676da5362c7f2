package com.zennobex.inputmethod.latin.makedict;

public final class UnsupportedFormatException extends Exception {
    public UnsupportedFormatException(String description) {
        super(description);
    }
}
