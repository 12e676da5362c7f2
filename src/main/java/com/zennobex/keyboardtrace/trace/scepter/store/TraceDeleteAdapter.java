package com.zennobex.keyboardtrace.trace.scepter.store;

import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.RoomDatabase;
import androidx.sqlite.db.SupportSQLiteStatement;

/**
 * Deletes by primary key only.
 */
class TraceDeleteAdapter extends EntityDeletionOrUpdateAdapter<TraceDbItem> {
  final TraceDaoImpl dao;

  TraceDeleteAdapter(TraceDaoImpl dao, RoomDatabase database) {
    super(database);
    this.dao = dao;
  }

  @Override
  public String createQuery() {
    return "DELETE FROM `TraceDbItem` WHERE `id` = ?";
  }

  @Override
  public void bind(SupportSQLiteStatement stmt, TraceDbItem value) {
    stmt.bindLong(1, value.id);
  }
}
