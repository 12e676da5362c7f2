/*
 * Room insertion adapter with the same column binding as the replacing variant, except that a row
 * conflicting on a key is kept unchanged and the new row is dropped. bind fills the eleven
 * placeholders in the query's column order.
 */
package com.zennobex.function.dictionary;

import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.sqlite.db.SupportSQLiteStatement;

import com.zennobex.common.domain.DictionaryItem;
import com.zennobex.common.utils.DictionaryTypeConverters;

class DictionaryItemInsertIgnoreAdapter extends EntityInsertionAdapter<DictionaryItem> {
  final DictionaryItemDaoImpl dao;

  DictionaryItemInsertIgnoreAdapter(DictionaryItemDaoImpl dao, RoomDatabase database) {
    super(database);
    this.dao = dao;
  }

  @Override
  public String createQuery() {
    // OR IGNORE inserts nothing when a key conflicts, so the existing row wins. nullif(?, 0)
    // stores a dbID of 0 as NULL, and any other dbID is kept as given.
    return "INSERT OR IGNORE INTO `DictionaryItem`(`dbID`,`engine`,`locales`,`targetEngineVersion`,`category`,`version`,`size`,`id`,`md5`,`downloadUrl`,`path`) VALUES (nullif(?, 0),?,?,?,?,?,?,?,?,?,?)";
  }

  @Override
  public void bind(SupportSQLiteStatement stmt, DictionaryItem value) {
    // Placeholder indexes start at 1 and must follow the column order in createQuery.
    stmt.bindLong(1, value.dbID);
    stmt.bindLong(2, value.engine);
    final String localesString;
    // A null result from the converter is stored as SQL NULL rather than as text.
    localesString = DictionaryTypeConverters.localesToString(value.locales);
    if (localesString == null) {
      stmt.bindNull(3);
    } else {
      stmt.bindString(3, localesString);
    }
    stmt.bindLong(4, value.targetEngineVersion);
    stmt.bindLong(5, value.category);
    stmt.bindLong(6, value.version);
    stmt.bindLong(7, value.size);
    stmt.bindLong(8, value.id);
    if (value.md5 == null) {
      stmt.bindNull(9);
    } else {
      stmt.bindString(9, value.md5);
    }
    if (value.downloadUrl == null) {
      stmt.bindNull(10);
    } else {
      stmt.bindString(10, value.downloadUrl);
    }
    if (value.path == null) {
      stmt.bindNull(11);
    } else {
      stmt.bindString(11, value.path);
    }
  }
}
