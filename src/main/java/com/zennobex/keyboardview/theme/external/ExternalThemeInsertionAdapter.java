/*
 * Builds the insert statement for mapping rows and binds an item's fields to its three
 * placeholders.
 */
package com.zennobex.keyboardview.theme.external;

import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.sqlite.db.SupportSQLiteStatement;

class ExternalThemeInsertionAdapter extends EntityInsertionAdapter<ExternalThemeDbItem> {
  final ExternalThemeDao_Impl dao;

  ExternalThemeInsertionAdapter(ExternalThemeDao_Impl dao, RoomDatabase __db) {
    super(__db);
    this.dao = dao;
  }

  @Override
  public String createQuery() {
    // nullif turns an id of 0 into NULL, so SQLite assigns the next autoincrement id. A nonzero id
    // that already exists replaces that row.
    return "INSERT OR REPLACE INTO `ExternalThemeDbItem`(`id`,`externalId`,`themeId`) VALUES (nullif(?, 0),?,?)";
  }

  @Override
  public void bind(SupportSQLiteStatement stmt, ExternalThemeDbItem value) {
    stmt.bindLong(1, value.id);
    // A null externalId is stored as SQL NULL.
    if (value.externalId == null) {
      stmt.bindNull(2);
    } else {
      stmt.bindString(2, value.externalId);
    }
    stmt.bindLong(3, value.themeId);
  }
}
