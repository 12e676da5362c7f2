/*
 * Builds the Room plumbing for ExternalThemeDb: an open helper from the app's configuration with
 * ExternalThemeDbOpenHelperDelegate at version 1, an invalidation tracker for the one table, and a
 * lazily made ExternalThemeDao_Impl. The package-private accessors let the delegate reach
 * RoomDatabase's protected callbacks, database and tracker setup while the database opens.
 */
package com.zennobex.keyboardview.theme.external;

import androidx.room.DatabaseConfiguration;
import androidx.room.InvalidationTracker;
import androidx.room.RoomDatabase;
import androidx.room.RoomOpenHelper;
import androidx.sqlite.db.SupportSQLiteDatabase;
import androidx.sqlite.db.SupportSQLiteOpenHelper;

import java.util.HashMap;
import java.util.List;
import java.util.Set;

/**
 * Room implementation of ExternalThemeDb (schema version 1, table ExternalThemeDbItem).
 */
public final class ExternalThemeDb_Impl extends ExternalThemeDb {
  /**
   * Volatile so the unlocked read in getExternalThemeDao sees a DAO fully built by another thread.
   */
  private volatile ExternalThemeDao _externalThemeDao;

  @Override
  protected SupportSQLiteOpenHelper createOpenHelper(DatabaseConfiguration configuration) {
    // The helper's name and factory come from the configuration Room was built with. The delegate
    // gets this database and version 1.
    final SupportSQLiteOpenHelper.Callback _openCallback = new RoomOpenHelper(configuration, new ExternalThemeDbOpenHelperDelegate(this, 1), "d10e0d78b696d75a8413332ce49ffb98", "d10e0d78b696d75a8413332ce49ffb98");
    final SupportSQLiteOpenHelper.Configuration _sqliteConfig = SupportSQLiteOpenHelper.Configuration.builder(configuration.context).name(configuration.name).callback(_openCallback).build();
    return configuration.sqliteOpenHelperFactory.create(_sqliteConfig);
  }

  @Override
  protected InvalidationTracker createInvalidationTracker() {
    // There are no shadow tables and no views, so only changes to ExternalThemeDbItem are
    // reported.
    final HashMap<String, String> _shadowTablesMap = new HashMap<String, String>(0);
    HashMap<String, Set<String>> _viewTables = new HashMap<String, Set<String>>(0);
    return new InvalidationTracker(this, _shadowTablesMap, _viewTables, "ExternalThemeDbItem");
  }

  @Override
  public void clearAllTables() {
    // Throws when called on the main thread, before any database work.
    super.assertNotMainThread();
    final SupportSQLiteDatabase _db = super.getOpenHelper().getWritableDatabase();
    try {
      super.beginTransaction();
      _db.execSQL("DELETE FROM `ExternalThemeDbItem`");
      super.setTransactionSuccessful();
    } finally {
      super.endTransaction();
      // Runs in finally, after the transaction has ended whether or not the delete succeeded. The
      // WAL checkpoint writes the deletion to the main database file.
      _db.query("PRAGMA wal_checkpoint(FULL)").close();
      // SQLite refuses VACUUM inside a transaction, so it is skipped while an outer transaction is
      // still open on this connection.
      if (!_db.inTransaction()) {
        _db.execSQL("VACUUM");
      }
    }
  }

  // Accessors for the open helper delegate, which cannot reach the protected RoomDatabase members itself.
  List<RoomDatabase.Callback> getCallbacks() {
    return mCallbacks;
  }

  void setOpenedDatabase(SupportSQLiteDatabase _db) {
    mDatabase = _db;
  }

  void initInvalidationTracker(SupportSQLiteDatabase _db) {
    internalInitInvalidationTracker(_db);
  }

  @Override
  public ExternalThemeDao getExternalThemeDao() {
    // Double-checked: the common case returns without locking, and the lock ensures only one DAO
    // is ever created.
    if (_externalThemeDao != null) {
      return _externalThemeDao;
    } else {
      synchronized(this) {
        if(_externalThemeDao == null) {
          _externalThemeDao = new ExternalThemeDao_Impl(this);
        }
        return _externalThemeDao;
      }
    }
  }
}
