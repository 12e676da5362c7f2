/*
 * Tells Room how to update a TracePackageDbItem row. bind fills the six SET slots, with the id
 * first and the rest through bindValues, then binds the id again for the WHERE clause in slot 7.
 * bindValues is shared with TracePackageInsertAdapter, so moving a column's slot means changing
 * both queries. With UPDATE OR ABORT, a constraint failure aborts the statement.
 */
package com.zennobex.keyboardtrace.trace.upload.dao;

import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.RoomDatabase;
import androidx.sqlite.db.SupportSQLiteStatement;

class TracePackageUpdateAdapter extends EntityDeletionOrUpdateAdapter<TracePackageDbItem> {
  final TracePackageDaoImpl dao;

  TracePackageUpdateAdapter(TracePackageDaoImpl dao, RoomDatabase database) {
    super(database);
    this.dao = dao;
  }

  /**
   * Binds slots 2 to 6 in the column order strategyType, strategyTypeName, tracePackage, time,
   * retry; the insert statement shares this order.
   */
  static void bindValues(SupportSQLiteStatement statement, TracePackageDbItem entity) {
    statement.bindLong(2, entity.strategyType);
    // Each nullable text field gets bindNull rather than a string, so a null field is stored as
    // SQL NULL.
    if (entity.strategyTypeName == null) {
      statement.bindNull(3);
    } else {
      statement.bindString(3, entity.strategyTypeName);
    }
    if (entity.tracePackage == null) {
      statement.bindNull(4);
    } else {
      statement.bindString(4, entity.tracePackage);
    }
    statement.bindLong(5, entity.time);
    statement.bindLong(6, entity.retry);
  }

  @Override
  public void bind(SupportSQLiteStatement statement, TracePackageDbItem entity) {
    statement.bindLong(1, entity.id);
    bindValues(statement, entity);
    // Slot 7 is the WHERE key. Because it is the same entity.id as slot 1, the row keeps its id
    // and only the other five columns change.
    statement.bindLong(7, entity.id);
  }

  @Override
  public String createQuery() {
    return "UPDATE OR ABORT `TracePackageDbItem` SET `id` = ?,`strategyType` = ?,`strategyTypeName` = ?,`tracePackage` = ?,`time` = ?,`retry` = ? WHERE `id` = ?";
  }
}
