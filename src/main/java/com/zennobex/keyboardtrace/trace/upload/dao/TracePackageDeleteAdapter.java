/*
 * Tells Room how to delete a TracePackageDbItem row. createQuery supplies a DELETE with one
 * placeholder, and bind fills it from the entity, so rows are matched on the id column alone.
 */
package com.zennobex.keyboardtrace.trace.upload.dao;

import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.RoomDatabase;
import androidx.sqlite.db.SupportSQLiteStatement;

/**
 * Deletes by primary key only.
 */
class TracePackageDeleteAdapter extends EntityDeletionOrUpdateAdapter<TracePackageDbItem> {
  final TracePackageDaoImpl dao;

  TracePackageDeleteAdapter(TracePackageDaoImpl dao, RoomDatabase database) {
    super(database);
    this.dao = dao;
  }

  @Override
  public void bind(SupportSQLiteStatement statement, TracePackageDbItem entity) {
    // Slot 1 is the only placeholder in the query, so an entity whose id matches no row deletes
    // nothing.
    statement.bindLong(1, entity.id);
  }

  @Override
  public String createQuery() {
    return "DELETE FROM `TracePackageDbItem` WHERE `id` = ?";
  }
}
