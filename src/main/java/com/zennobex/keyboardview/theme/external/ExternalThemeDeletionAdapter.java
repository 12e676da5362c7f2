/*
 * Deletes one mapping row, matched by its primary key.
 */
package com.zennobex.keyboardview.theme.external;

import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.RoomDatabase;
import androidx.sqlite.db.SupportSQLiteStatement;

class ExternalThemeDeletionAdapter extends EntityDeletionOrUpdateAdapter<ExternalThemeDbItem> {
  final ExternalThemeDao_Impl dao;

  ExternalThemeDeletionAdapter(ExternalThemeDao_Impl dao, RoomDatabase __db) {
    super(__db);
    this.dao = dao;
  }

  @Override
  public String createQuery() {
    return "DELETE FROM `ExternalThemeDbItem` WHERE `id` = ?";
  }

  @Override
  public void bind(SupportSQLiteStatement stmt, ExternalThemeDbItem value) {
    // Only the id is bound, so the item's other fields do not affect which row is deleted.
    stmt.bindLong(1, value.id);
  }
}
