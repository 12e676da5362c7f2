/*
 * Holds one stored event row: its key, a payload string and a creation time in milliseconds.
 */
package com.zennobex.keyboardtrace.trace.aether;

public class AetherEventDbItem {
    public long id;

    public String data;
    public long timestamp;

    public AetherEventDbItem(String data) {
        this.data = data;
        this.timestamp = System.currentTimeMillis();
    }
}
