package com.zennobex.dlengine;

public final class R {
    private R() {
    }
}
