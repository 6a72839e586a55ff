/*
 * Implements the database declared in EsupDB by building the SQLite open helper, whose callback
 * creates, drops and checks the single task-result table. It also tracks that table for change
 * notifications, empties it on demand, and lazily creates one shared DAO. Room calls
 * createOpenHelper and createInvalidationTracker while the database is set up. The open callback
 * then creates the table and the master row on first creation, notifies any registered callbacks,
 * and compares the stored schema with the expected one when Room validates a migration.
 */
package com.garmeria.esup;

import android.arch.persistence.db.SupportSQLiteDatabase;
import android.arch.persistence.db.SupportSQLiteOpenHelper;
import android.arch.persistence.room.DatabaseConfiguration;
import android.arch.persistence.room.InvalidationTracker;
import android.arch.persistence.room.RoomDatabase;
import android.arch.persistence.room.RoomOpenHelper;
import android.arch.persistence.room.util.TableInfo;

import com.garmeria.esup.dao.SrvGetNewTaskResultDAO;
import com.garmeria.esup.dao.SrvGetNewTaskResultDAO_Impl;

import java.util.HashMap;
import java.util.HashSet;

@SuppressWarnings({"unchecked", "deprecation"})
public class EsupDB_Impl extends EsupDB {
  // Volatile so that the double-checked lock in srvGetNewTaskResultDAO publishes a fully built DAO
  // to other threads.
  private volatile SrvGetNewTaskResultDAO _srvGetNewTaskResultDAO;

  @Override
  protected SupportSQLiteOpenHelper createOpenHelper(DatabaseConfiguration configuration) {
    // Delegate version 1 must match the version in the @Database annotation. The first hash string
    // must match the one written into room_master_table, which RoomOpenHelper compares on open to
    // detect a changed schema.
    final SupportSQLiteOpenHelper.Callback _openCallback = new RoomOpenHelper(configuration, new RoomOpenHelper.Delegate(1) {
      @Override
      public void createAllTables(SupportSQLiteDatabase _db) {
        // The composite primary key is NidTask then AssingTo, both NOT NULL, and every INTEGER
        // column is also NOT NULL; validateMigration expects exactly these flags.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `SrvGetNewTaskResult` (`AssingTo` TEXT NOT NULL, `AssingToUserName` TEXT, `BackgroundColor` TEXT, `BizCode` TEXT, `ColorTitel` TEXT, `CompleatPercent` INTEGER NOT NULL, `CreatedBy` TEXT, `CreatedByName` TEXT, `EumAssingType` INTEGER NOT NULL, `EumTaskStatus` INTEGER NOT NULL, `IconUrl` TEXT, `IsOpen` INTEGER NOT NULL, `LastStatusComments` TEXT, `NidProc` TEXT, `NidTask` TEXT NOT NULL, `NidTaskRef` TEXT, `NidWorkItem` INTEGER NOT NULL, `ProcBookmark` TEXT, `ProcInitiator` TEXT, `ProcInitiatorName` TEXT, `ProcRequester` TEXT, `RowNumber` INTEGER NOT NULL, `StartDate` TEXT, `Starttime` TEXT, `TaskArea` TEXT, `TaskDesc` TEXT, `TaskStartDate` TEXT, `TaskTitel` TEXT, `TotalRow` INTEGER NOT NULL, `URSPolicy` TEXT, `WorkflowTitel` TEXT, `taskSide` INTEGER NOT NULL, PRIMARY KEY(`NidTask`, `AssingTo`))");
        _db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
        // INSERT OR REPLACE keeps a single master row with id 42, so running table creation again
        // overwrites the stored hash instead of adding a second row.
        _db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, \"2f383d646cc6e61cd784de7a45e85a7b\")");
      }

      @Override
      public void dropAllTables(SupportSQLiteDatabase _db) {
        // Only the entity table is dropped; room_master_table stays and is overwritten when
        // createAllTables runs again.
        _db.execSQL("DROP TABLE IF EXISTS `SrvGetNewTaskResult`");
      }

      @Override
      protected void onCreate(SupportSQLiteDatabase _db) {
        // Registered callbacks may be absent, so the list is null-checked before each one is
        // notified in order.
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).onCreate(_db);
          }
        }
      }

      @Override
      public void onOpen(SupportSQLiteDatabase _db) {
        // The open database is stored and the invalidation tracker is set up before the onOpen
        // callbacks run, so callbacks that query through Room find it ready.
        mDatabase = _db;
        internalInitInvalidationTracker(_db);
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).onOpen(_db);
          }
        }
      }

      @Override
      protected void validateMigration(SupportSQLiteDatabase _db) {
        // Expected schema: the fourth Column argument is the primary-key position, 1 for NidTask,
        // 2 for AssingTo and 0 for all others, and the boolean is the NOT NULL flag.
        final HashMap<String, TableInfo.Column> _columnsSrvGetNewTaskResult = new HashMap<String, TableInfo.Column>(32);
        _columnsSrvGetNewTaskResult.put("AssingTo", new TableInfo.Column("AssingTo", "TEXT", true, 2));
        _columnsSrvGetNewTaskResult.put("AssingToUserName", new TableInfo.Column("AssingToUserName", "TEXT", false, 0));
        _columnsSrvGetNewTaskResult.put("BackgroundColor", new TableInfo.Column("BackgroundColor", "TEXT", false, 0));
        _columnsSrvGetNewTaskResult.put("BizCode", new TableInfo.Column("BizCode", "TEXT", false, 0));
        _columnsSrvGetNewTaskResult.put("ColorTitel", new TableInfo.Column("ColorTitel", "TEXT", false, 0));
        _columnsSrvGetNewTaskResult.put("CompleatPercent", new TableInfo.Column("CompleatPercent", "INTEGER", true, 0));
        _columnsSrvGetNewTaskResult.put("CreatedBy", new TableInfo.Column("CreatedBy", "TEXT", false, 0));
        _columnsSrvGetNewTaskResult.put("CreatedByName", new TableInfo.Column("CreatedByName", "TEXT", false, 0));
        _columnsSrvGetNewTaskResult.put("EumAssingType", new TableInfo.Column("EumAssingType", "INTEGER", true, 0));
        _columnsSrvGetNewTaskResult.put("EumTaskStatus", new TableInfo.Column("EumTaskStatus", "INTEGER", true, 0));
        _columnsSrvGetNewTaskResult.put("IconUrl", new TableInfo.Column("IconUrl", "TEXT", false, 0));
        _columnsSrvGetNewTaskResult.put("IsOpen", new TableInfo.Column("IsOpen", "INTEGER", true, 0));
        _columnsSrvGetNewTaskResult.put("LastStatusComments", new TableInfo.Column("LastStatusComments", "TEXT", false, 0));
        _columnsSrvGetNewTaskResult.put("NidProc", new TableInfo.Column("NidProc", "TEXT", false, 0));
        _columnsSrvGetNewTaskResult.put("NidTask", new TableInfo.Column("NidTask", "TEXT", true, 1));
        _columnsSrvGetNewTaskResult.put("NidTaskRef", new TableInfo.Column("NidTaskRef", "TEXT", false, 0));
        _columnsSrvGetNewTaskResult.put("NidWorkItem", new TableInfo.Column("NidWorkItem", "INTEGER", true, 0));
        _columnsSrvGetNewTaskResult.put("ProcBookmark", new TableInfo.Column("ProcBookmark", "TEXT", false, 0));
        _columnsSrvGetNewTaskResult.put("ProcInitiator", new TableInfo.Column("ProcInitiator", "TEXT", false, 0));
        _columnsSrvGetNewTaskResult.put("ProcInitiatorName", new TableInfo.Column("ProcInitiatorName", "TEXT", false, 0));
        _columnsSrvGetNewTaskResult.put("ProcRequester", new TableInfo.Column("ProcRequester", "TEXT", false, 0));
        _columnsSrvGetNewTaskResult.put("RowNumber", new TableInfo.Column("RowNumber", "INTEGER", true, 0));
        _columnsSrvGetNewTaskResult.put("StartDate", new TableInfo.Column("StartDate", "TEXT", false, 0));
        _columnsSrvGetNewTaskResult.put("Starttime", new TableInfo.Column("Starttime", "TEXT", false, 0));
        _columnsSrvGetNewTaskResult.put("TaskArea", new TableInfo.Column("TaskArea", "TEXT", false, 0));
        _columnsSrvGetNewTaskResult.put("TaskDesc", new TableInfo.Column("TaskDesc", "TEXT", false, 0));
        _columnsSrvGetNewTaskResult.put("TaskStartDate", new TableInfo.Column("TaskStartDate", "TEXT", false, 0));
        _columnsSrvGetNewTaskResult.put("TaskTitel", new TableInfo.Column("TaskTitel", "TEXT", false, 0));
        _columnsSrvGetNewTaskResult.put("TotalRow", new TableInfo.Column("TotalRow", "INTEGER", true, 0));
        _columnsSrvGetNewTaskResult.put("URSPolicy", new TableInfo.Column("URSPolicy", "TEXT", false, 0));
        _columnsSrvGetNewTaskResult.put("WorkflowTitel", new TableInfo.Column("WorkflowTitel", "TEXT", false, 0));
        _columnsSrvGetNewTaskResult.put("taskSide", new TableInfo.Column("taskSide", "INTEGER", true, 0));
        final HashSet<TableInfo.ForeignKey> _foreignKeysSrvGetNewTaskResult = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesSrvGetNewTaskResult = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoSrvGetNewTaskResult = new TableInfo("SrvGetNewTaskResult", _columnsSrvGetNewTaskResult, _foreignKeysSrvGetNewTaskResult, _indicesSrvGetNewTaskResult);
        // Reads the table as it exists on disk; any difference from the expected description fails
        // the equals check and stops the open with an exception that lists both.
        final TableInfo _existingSrvGetNewTaskResult = TableInfo.read(_db, "SrvGetNewTaskResult");
        if (! _infoSrvGetNewTaskResult.equals(_existingSrvGetNewTaskResult)) {
          throw new IllegalStateException("Migration didn't properly handle SrvGetNewTaskResult(com.garmeria.esupcommon.contracts.SrvGetNewTaskResult).\n"
                  + " Expected:\n" + _infoSrvGetNewTaskResult + "\n"
                  + " Found:\n" + _existingSrvGetNewTaskResult);
        }
      }
    }, "2f383d646cc6e61cd784de7a45e85a7b", "7f414487221824b6cb361d48efcce5e7");
    // The open helper gets the configured database name and this callback, while the factory from
    // the configuration decides which SQLite implementation backs it.
    final SupportSQLiteOpenHelper.Configuration _sqliteConfig = SupportSQLiteOpenHelper.Configuration.builder(configuration.context)
        .name(configuration.name)
        .callback(_openCallback)
        .build();
    final SupportSQLiteOpenHelper _helper = configuration.sqliteOpenHelperFactory.create(_sqliteConfig);
    return _helper;
  }

  @Override
  protected InvalidationTracker createInvalidationTracker() {
    // SrvGetNewTaskResult is the only table registered, so writes to it are what trigger change
    // notifications for Room observers.
    return new InvalidationTracker(this, "SrvGetNewTaskResult");
  }

  @Override
  public void clearAllTables() {
    // Throws when called on the main thread, since the delete and VACUUM below block on disk I/O.
    super.assertNotMainThread();
    final SupportSQLiteDatabase _db = super.getOpenHelper().getWritableDatabase();
    try {
      super.beginTransaction();
      // The delete runs inside Room's transaction, so it either empties the table fully or not at
      // all.
      _db.execSQL("DELETE FROM `SrvGetNewTaskResult`");
      super.setTransactionSuccessful();
    } finally {
      super.endTransaction();
      // After the transaction ends, a full WAL checkpoint writes pending changes into the main
      // file. VACUUM, which SQLite refuses inside a transaction, runs only when no outer
      // transaction is still open.
      _db.query("PRAGMA wal_checkpoint(FULL)").close();
      if (!_db.inTransaction()) {
        _db.execSQL("VACUUM");
      }
    }
  }

  @Override
  public SrvGetNewTaskResultDAO srvGetNewTaskResultDAO() {
    // Fast path without locking once the DAO exists; the second null check inside the lock stops
    // two threads from each creating one.
    if (_srvGetNewTaskResultDAO != null) {
      return _srvGetNewTaskResultDAO;
    } else {
      synchronized(this) {
        if(_srvGetNewTaskResultDAO == null) {
          _srvGetNewTaskResultDAO = new SrvGetNewTaskResultDAO_Impl(this);
        }
        return _srvGetNewTaskResultDAO;
      }
    }
  }
}
