package com.zennobex.keyboardtrace.trace.scepter.store;

import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.sqlite.db.SupportSQLiteStatement;

/**
 * Binds an item to the insert statement in the column order id, trace, time.
 */
class TraceInsertAdapter extends EntityInsertionAdapter<TraceDbItem> {
  final TraceDaoImpl dao;

  TraceInsertAdapter(TraceDaoImpl dao, RoomDatabase database) {
    super(database);
    this.dao = dao;
  }

  @Override
  public String createQuery() {
    return "INSERT OR REPLACE INTO `TraceDbItem`(`id`,`trace`,`time`) VALUES (nullif(?, 0),?,?)";
  }

  @Override
  public void bind(SupportSQLiteStatement stmt, TraceDbItem value) {
    stmt.bindLong(1, value.id);
    if (value.trace == null) {
      stmt.bindNull(2);
    } else {
      stmt.bindString(2, value.trace);
    }
    stmt.bindLong(3, value.time);
  }
}
