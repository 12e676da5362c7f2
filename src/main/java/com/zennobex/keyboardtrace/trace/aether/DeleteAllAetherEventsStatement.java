/*
 * Holds the reusable statement that deletes every AetherEventDbItem row while keeping the table
 * itself.
 */
package com.zennobex.keyboardtrace.trace.aether;

import androidx.room.RoomDatabase;
import androidx.room.SharedSQLiteStatement;

class DeleteAllAetherEventsStatement extends SharedSQLiteStatement {
  final AetherEventDaoImpl dao;

  DeleteAllAetherEventsStatement(AetherEventDaoImpl dao, RoomDatabase database) {
    super(database);
    this.dao = dao;
  }

  @Override
  public String createQuery() {
    return "DELETE FROM AetherEventDbItem";
  }
}
