package com.zennobex.keyboardtrace.trace.scepter.store;

import java.util.List;

/**
 * Storage for scepter traces waiting to be packed for upload; rows are keyed by an auto-increment id.
 */
public abstract class TraceDao {
    public abstract long[] insert(TraceDbItem... items);

    public abstract void delete(TraceDbItem item);

    public abstract List<TraceDbItem> getAll();
}
