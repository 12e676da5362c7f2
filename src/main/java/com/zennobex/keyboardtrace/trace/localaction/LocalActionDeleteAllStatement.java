/*
 * Supplies the unconditional DELETE that empties the whole counter table; Room compiles it once
 * and hands it out through acquire and release.
 */
package com.zennobex.keyboardtrace.trace.localaction;

import androidx.room.RoomDatabase;
import androidx.room.SharedSQLiteStatement;

class LocalActionDeleteAllStatement extends SharedSQLiteStatement {
  final LocalActionDaoImpl dao;

  LocalActionDeleteAllStatement(LocalActionDaoImpl dao, RoomDatabase database) {
    super(database);
    this.dao = dao;
  }

  @Override
  public String createQuery() {
    return "DELETE FROM LocalActionDbItem";
  }
}
