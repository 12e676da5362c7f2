/*
 * Builds the update statement that rewrites every column of one mapping row, matched by id, and
 * binds an item's fields to its placeholders.
 */
package com.zennobex.keyboardview.theme.external;

import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.RoomDatabase;
import androidx.sqlite.db.SupportSQLiteStatement;

class ExternalThemeUpdateAdapter extends EntityDeletionOrUpdateAdapter<ExternalThemeDbItem> {
  final ExternalThemeDao_Impl dao;

  ExternalThemeUpdateAdapter(ExternalThemeDao_Impl dao, RoomDatabase __db) {
    super(__db);
    this.dao = dao;
  }

  @Override
  public String createQuery() {
    // OR ABORT makes a constraint failure abort this statement.
    return "UPDATE OR ABORT `ExternalThemeDbItem` SET `id` = ?,`externalId` = ?,`themeId` = ? WHERE `id` = ?";
  }

  @Override
  public void bind(SupportSQLiteStatement stmt, ExternalThemeDbItem value) {
    stmt.bindLong(1, value.id);
    if (value.externalId == null) {
      stmt.bindNull(2);
    } else {
      stmt.bindString(2, value.externalId);
    }
    stmt.bindLong(3, value.themeId);
    // The id is bound both as the new value and in the WHERE clause, so the row keeps its id.
    stmt.bindLong(4, value.id);
  }
}
