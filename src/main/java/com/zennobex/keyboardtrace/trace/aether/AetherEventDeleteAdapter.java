/*
 * Supplies the SQL and binding that delete one AetherEventDbItem row by primary key;
 * AetherEventDaoImpl.delete runs it inside its transaction.
 */
package com.zennobex.keyboardtrace.trace.aether;

import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.RoomDatabase;
import androidx.sqlite.db.SupportSQLiteStatement;

class AetherEventDeleteAdapter extends EntityDeletionOrUpdateAdapter<AetherEventDbItem> {
  final AetherEventDaoImpl dao;

  AetherEventDeleteAdapter(AetherEventDaoImpl dao, RoomDatabase database) {
    super(database);
    this.dao = dao;
  }

  @Override
  public String createQuery() {
    return "DELETE FROM `AetherEventDbItem` WHERE `id` = ?";
  }

  @Override
  public void bind(SupportSQLiteStatement stmt, AetherEventDbItem value) {
    // Only the id is bound to the single placeholder, and an id with no row deletes nothing.
    stmt.bindLong(1, value.id);
  }
}
