/*
 * Tells Room how to insert a TracePackageDbItem. bind puts the id in slot 1 and hands slots 2 to 6
 * to TracePackageUpdateAdapter.bindValues, whose order must match the column list in createQuery
 * here.
 */
package com.zennobex.keyboardtrace.trace.upload.dao;

import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.sqlite.db.SupportSQLiteStatement;

/**
 * Binds every column of an item to the insert statement; id 0 gets a new id.
 */
class TracePackageInsertAdapter extends EntityInsertionAdapter<TracePackageDbItem> {
  final TracePackageDaoImpl dao;

  TracePackageInsertAdapter(TracePackageDaoImpl dao, RoomDatabase database) {
    super(database);
    this.dao = dao;
  }

  @Override
  public void bind(SupportSQLiteStatement statement, TracePackageDbItem entity) {
    statement.bindLong(1, entity.id);
    TracePackageUpdateAdapter.bindValues(statement, entity);
  }

  @Override
  public String createQuery() {
    // With OR REPLACE, an existing row with the same id is removed and the new values written in
    // its place, instead of the insert failing.
    return "INSERT OR REPLACE INTO `TracePackageDbItem`(`id`,`strategyType`,`strategyTypeName`,`tracePackage`,`time`,`retry`) VALUES (nullif(?, 0),?,?,?,?,?)";
  }
}
