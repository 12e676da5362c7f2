/*
 * Supplies the SQL and bindings that AetherEventDaoImpl.insert uses to write an AetherEventDbItem.
 */
package com.zennobex.keyboardtrace.trace.aether;

import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.sqlite.db.SupportSQLiteStatement;

class AetherEventInsertAdapter extends EntityInsertionAdapter<AetherEventDbItem> {
  final AetherEventDaoImpl dao;

  AetherEventInsertAdapter(AetherEventDaoImpl dao, RoomDatabase database) {
    super(database);
    this.dao = dao;
  }

  @Override
  public String createQuery() {
    // nullif(?, 0) turns an id of 0 into NULL, so SQLite picks a fresh key. With OR REPLACE, a
    // nonzero id replaces the row already holding that key.
    return "INSERT OR REPLACE INTO `AetherEventDbItem`(`id`,`data`,`ts`) VALUES (nullif(?, 0),?,?)";
  }

  @Override
  public void bind(SupportSQLiteStatement stmt, AetherEventDbItem value) {
    stmt.bindLong(1, value.id);
    // data is bound as NULL when absent, since its column allows NULL; ts is NOT NULL and comes
    // from a primitive.
    if (value.data == null) {
      stmt.bindNull(2);
    } else {
      stmt.bindString(2, value.data);
    }
    stmt.bindLong(3, value.timestamp);
  }
}
