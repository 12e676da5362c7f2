package com.zennobex.keyboardtrace.trace.scepter.store;

/**
 * One stored scepter trace. id stays 0 until insert, which makes the database assign one; time is
 * set to current milliseconds.
 */
public class TraceDbItem {
    public long id;

    public String trace;
    public long time;

    public TraceDbItem(String trace) {
        this.trace = trace;
        this.time = System.currentTimeMillis();
    }
}
