/*
 * Declares the storage operations for per-day counter rows: batch insert returning row ids, single
 * delete, batch update, reading every row and deleting every row.
 */
package com.zennobex.keyboardtrace.trace.localaction;

import java.util.List;

public abstract class LocalActionDao {

    abstract public long[] insert(LocalActionDbItem... items);

    abstract public void delete(LocalActionDbItem localActionDbItem);

    abstract public void update(LocalActionDbItem... localActionDbItems);

    abstract public List<LocalActionDbItem> getAll();

    abstract public void deleteAll();
}
