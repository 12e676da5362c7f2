package com.zennobex.keyboardtrace.trace.upload.dao;

import java.util.List;

/**
 * The upload queue of packed traces.
 */
public abstract class TracePackageDao {
    public abstract long[] insert(TracePackageDbItem... items);

    public abstract void delete(TracePackageDbItem item);

    public abstract void update(TracePackageDbItem... items);

    public abstract List<TracePackageDbItem> getAll();
}
