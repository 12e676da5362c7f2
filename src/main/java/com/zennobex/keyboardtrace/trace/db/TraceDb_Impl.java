/*
 * Implements TraceDb. It builds the SQLite open helper around TraceDbOpenHelperDelegate, sets up
 * invalidation tracking for the five tables, clears them on request and hands out one lazily
 * created DAO per table. The package-private accessors let the delegate reach RoomDatabase state
 * while the file opens. Each DAO getter uses double-checked locking on a volatile field, so
 * concurrent callers all receive the same instance.
 */
package com.zennobex.keyboardtrace.trace.db;

import androidx.room.DatabaseConfiguration;
import androidx.room.InvalidationTracker;
import androidx.room.RoomDatabase;
import androidx.room.RoomOpenHelper;
import androidx.sqlite.db.SupportSQLiteDatabase;
import androidx.sqlite.db.SupportSQLiteOpenHelper;

import com.zennobex.keyboardtrace.trace.aether.AetherEventDao;
import com.zennobex.keyboardtrace.trace.aether.AetherEventDaoImpl;
import com.zennobex.keyboardtrace.trace.localaction.LocalActionDao;
import com.zennobex.keyboardtrace.trace.localaction.LocalActionDaoImpl;
import com.zennobex.keyboardtrace.trace.scepter.store.TraceDao;
import com.zennobex.keyboardtrace.trace.scepter.store.TraceDaoImpl;
import com.zennobex.keyboardtrace.trace.tesseract.TesseractEventDao;
import com.zennobex.keyboardtrace.trace.tesseract.TesseractEventDaoImpl;
import com.zennobex.keyboardtrace.trace.upload.dao.TracePackageDao;
import com.zennobex.keyboardtrace.trace.upload.dao.TracePackageDaoImpl;

import java.util.HashMap;
import java.util.List;
import java.util.Set;

public final class TraceDb_Impl extends TraceDb {
  /**
   * Each DAO field starts null and is written at most once, under the lock on this; volatile makes
   * that write visible to threads reading without the lock.
   */
  private volatile TraceDao _traceDao;

  private volatile TracePackageDao _tracePackageDao;

  private volatile TesseractEventDao _tesseractEventDao;

  private volatile AetherEventDao _aetherEventDao;

  private volatile LocalActionDao _localActionDao;

  @Override
  protected SupportSQLiteOpenHelper createOpenHelper(DatabaseConfiguration configuration) {
    // Schema version 8 goes to the delegate, and the two hash strings are the current and legacy
    // identity hashes RoomOpenHelper accepts; the first matches the one createAllTables writes.
    final SupportSQLiteOpenHelper.Callback _openCallback = new RoomOpenHelper(configuration, new TraceDbOpenHelperDelegate(this, 8), "a05ac9ba4b6b35082df841956fc29f5f", "47dab2c9672062c8dd4756819f0dc626");
    // The file name and helper factory come from the configuration, so this method sets only the
    // open callback.
    final SupportSQLiteOpenHelper.Configuration _sqliteConfig = SupportSQLiteOpenHelper.Configuration.builder(configuration.context).name(configuration.name).callback(_openCallback).build();
    return configuration.sqliteOpenHelperFactory.create(_sqliteConfig);
  }

  @Override
  protected InvalidationTracker createInvalidationTracker() {
    final HashMap<String, String> _shadowTablesMap = new HashMap<String, String>(0);
    HashMap<String, Set<String>> _viewTables = new HashMap<String, Set<String>>(0);
    // Lists every table whose writes notify observers; with no views or shadow tables, both maps
    // stay empty.
    return new InvalidationTracker(this, _shadowTablesMap, _viewTables, "TraceDbItem","TracePackageDbItem","TesseractEventDbItem","AetherEventDbItem","LocalActionDbItem");
  }

  @Override
  public void clearAllTables() {
    // Rejects main-thread calls, because the deletes and VACUUM below block.
    super.assertNotMainThread();
    final SupportSQLiteDatabase _db = super.getOpenHelper().getWritableDatabase();
    try {
      // All five deletes commit together or not at all; their order does not matter because no
      // foreign keys link the tables.
      super.beginTransaction();
      _db.execSQL("DELETE FROM `TraceDbItem`");
      _db.execSQL("DELETE FROM `TracePackageDbItem`");
      _db.execSQL("DELETE FROM `TesseractEventDbItem`");
      _db.execSQL("DELETE FROM `AetherEventDbItem`");
      _db.execSQL("DELETE FROM `LocalActionDbItem`");
      super.setTransactionSuccessful();
    } finally {
      super.endTransaction();
      // After the transaction ends, a full WAL checkpoint writes the log back into the main file,
      // and VACUUM then shrinks the file. VACUUM cannot run inside a transaction, so it is skipped
      // while an outer transaction is still open.
      _db.query("PRAGMA wal_checkpoint(FULL)").close();
      if (!_db.inTransaction()) {
        _db.execSQL("VACUUM");
      }
    }
  }

  // Accessors for the open helper delegate, which cannot reach the protected RoomDatabase members itself.
  List<RoomDatabase.Callback> getCallbacks() {
    // May be null when no callbacks were registered; the delegate checks for that before
    // iterating.
    return mCallbacks;
  }

  void setOpenedDatabase(SupportSQLiteDatabase _db) {
    // Stores the database the helper has just opened in RoomDatabase's field, which later database
    // access reads.
    mDatabase = _db;
  }

  void initInvalidationTracker(SupportSQLiteDatabase _db) {
    // Lets the delegate set up change tracking on the opened database, which the protected method
    // would otherwise hide from it.
    internalInitInvalidationTracker(_db);
  }

  @Override
  public TraceDao getTraceDao() {
    // Fast path: once the field is set, the DAO is returned without taking the lock.
    if (_traceDao != null) {
      return _traceDao;
    } else {
      synchronized(this) {
        // Checked again inside the lock because another thread may have created the DAO between
        // the first check and taking the lock.
        if(_traceDao == null) {
          _traceDao = new TraceDaoImpl(this);
        }
        return _traceDao;
      }
    }
  }

  @Override
  public TracePackageDao getTracePackageDao() {
    if (_tracePackageDao != null) {
      return _tracePackageDao;
    } else {
      synchronized(this) {
        if(_tracePackageDao == null) {
          _tracePackageDao = new TracePackageDaoImpl(this);
        }
        return _tracePackageDao;
      }
    }
  }

  @Override
  public TesseractEventDao getTesseractEventDao() {
    if (_tesseractEventDao != null) {
      return _tesseractEventDao;
    } else {
      synchronized(this) {
        if(_tesseractEventDao == null) {
          _tesseractEventDao = new TesseractEventDaoImpl(this);
        }
        return _tesseractEventDao;
      }
    }
  }

  @Override
  public AetherEventDao getAetherEventDao() {
    if (_aetherEventDao != null) {
      return _aetherEventDao;
    } else {
      synchronized(this) {
        if(_aetherEventDao == null) {
          // AetherEventDaoImpl builds its adapters and statements once here, and every later
          // caller shares them.
          _aetherEventDao = new AetherEventDaoImpl(this);
        }
        return _aetherEventDao;
      }
    }
  }

  @Override
  public LocalActionDao getLocalActionDao() {
    if (_localActionDao != null) {
      return _localActionDao;
    } else {
      synchronized(this) {
        if(_localActionDao == null) {
          _localActionDao = new LocalActionDaoImpl(this);
        }
        return _localActionDao;
      }
    }
  }
}
