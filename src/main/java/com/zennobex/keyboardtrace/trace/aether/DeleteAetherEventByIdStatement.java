/*
 * Holds the reusable DELETE statement that removes one event row by id; the id must be bound to
 * its single placeholder before the statement executes.
 */
package com.zennobex.keyboardtrace.trace.aether;

import androidx.room.RoomDatabase;
import androidx.room.SharedSQLiteStatement;

class DeleteAetherEventByIdStatement extends SharedSQLiteStatement {
  final AetherEventDaoImpl dao;

  DeleteAetherEventByIdStatement(AetherEventDaoImpl dao, RoomDatabase database) {
    super(database);
    this.dao = dao;
  }

  @Override
  public String createQuery() {
    return "DELETE FROM AetherEventDbItem where id = ?";
  }
}
