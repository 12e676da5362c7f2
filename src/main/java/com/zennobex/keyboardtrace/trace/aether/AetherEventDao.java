/*
 * Declares the insert, delete and read-all operations on event rows, which AetherEventDaoImpl
 * carries out against the trace database.
 */
package com.zennobex.keyboardtrace.trace.aether;

import java.util.List;

public abstract class AetherEventDao {
    public abstract long[] insert(AetherEventDbItem... items);

    public abstract void delete(AetherEventDbItem item);

    public abstract List<AetherEventDbItem> getAll();
}
