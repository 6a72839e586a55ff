/*
 * Stores and loads SrvGetNewTaskResult objects in the SrvGetNewTaskResult table of a Room
 * database, mapping each of the object's 32 properties to one column. All writes go through one
 * insertion adapter built in the constructor, and its SQL column list and bind indexes must stay
 * in the same order. UUID properties are stored as strings through UUIDTypeConverter, and the
 * boolean IsOpen is stored as 1 or 0. Both insert methods wrap the adapter call in a transaction,
 * so a failure rolls it back. getAll reads the whole table and needs every column present, while
 * get runs a caller-built query and uses readResult to fill only the properties whose columns that
 * query returned.
 */
package com.garmeria.esup.dao;

import android.arch.persistence.db.SupportSQLiteQuery;
import android.arch.persistence.db.SupportSQLiteStatement;
import android.arch.persistence.room.EntityInsertionAdapter;
import android.arch.persistence.room.RoomDatabase;
import android.arch.persistence.room.RoomSQLiteQuery;
import android.database.Cursor;

import com.garmeria.esupcommon.UUIDTypeConverter;
import com.garmeria.esupcommon.contracts.SrvGetNewTaskResult;

/**
 * The adapter field has the raw EntityInsertionAdapter type, so passing SrvGetNewTaskResult values
 * through it is an unchecked call; this annotation silences those warnings for the whole class.
 */
@SuppressWarnings("unchecked")
public class SrvGetNewTaskResultDAO_Impl implements SrvGetNewTaskResultDAO {
  /**
   * Database handle shared by every method here: insert methods open and close transactions on it,
   * and both read methods run their queries through it.
   */
  private final RoomDatabase __db;

  /**
   * Holds the INSERT OR REPLACE statement and the bind logic for one entity. It is created once
   * per instance, and both insert overloads reuse it.
   */
  private final EntityInsertionAdapter __insertionAdapterOfSrvGetNewTaskResult;

  /**
   * Only stores the database and builds the adapter; no SQL runs until insert, getAll or get is
   * called.
   */
  public SrvGetNewTaskResultDAO_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfSrvGetNewTaskResult = new EntityInsertionAdapter<SrvGetNewTaskResult>(__db) {
      // OR REPLACE means a row that clashes with a unique constraint on the table is replaced
      // instead of making the insert fail. The column order here fixes the placeholder numbers
      // used in bind, so adding, removing or reordering a column means renumbering every bindX
      // call below to match.
      @Override
      public String createQuery() {
        return "INSERT OR REPLACE INTO `SrvGetNewTaskResult`(`AssingTo`,`AssingToUserName`,`BackgroundColor`,`BizCode`,`ColorTitel`,`CompleatPercent`,`CreatedBy`,`CreatedByName`,`EumAssingType`,`EumTaskStatus`,`IconUrl`,`IsOpen`,`LastStatusComments`,`NidProc`,`NidTask`,`NidTaskRef`,`NidWorkItem`,`ProcBookmark`,`ProcInitiator`,`ProcInitiatorName`,`ProcRequester`,`RowNumber`,`StartDate`,`Starttime`,`TaskArea`,`TaskDesc`,`TaskStartDate`,`TaskTitel`,`TotalRow`,`URSPolicy`,`WorkflowTitel`,`taskSide`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
      }

      // Fills the 32 placeholders in column-list order, starting at 1. A reference property that
      // is null, or a UUID the converter turns into null, is bound as SQL NULL. Primitive
      // properties are always bound as numbers.
      @Override
      public void bind(SupportSQLiteStatement stmt, SrvGetNewTaskResult value) {
        final String _tmp;
        // The UUID is written in the string form returned by UUIDTypeConverter, and the read paths
        // turn it back with UUIDTypeConverter.toUUID. Both directions must use the same converter,
        // or stored keys will not read back as equal UUIDs.
        _tmp = UUIDTypeConverter.toString(value.getAssingTo());
        if (_tmp == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, _tmp);
        }
        if (value.getAssingToUserName() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getAssingToUserName());
        }
        if (value.getBackgroundColor() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getBackgroundColor());
        }
        if (value.getBizCode() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.getBizCode());
        }
        if (value.getColorTitel() == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, value.getColorTitel());
        }
        // CompleatPercent is read back as a byte, so bindLong widens it here. For example, a value
        // of 75 is stored as the integer 75.
        stmt.bindLong(6, value.getCompleatPercent());
        final String _tmp_1;
        _tmp_1 = UUIDTypeConverter.toString(value.getCreatedBy());
        if (_tmp_1 == null) {
          stmt.bindNull(7);
        } else {
          stmt.bindString(7, _tmp_1);
        }
        if (value.getCreatedByName() == null) {
          stmt.bindNull(8);
        } else {
          stmt.bindString(8, value.getCreatedByName());
        }
        // EumAssingType and EumTaskStatus are also byte-valued on read, so they are stored as
        // plain integers with no null case.
        stmt.bindLong(9, value.getEumAssingType());
        stmt.bindLong(10, value.getEumTaskStatus());
        if (value.getIconUrl() == null) {
          stmt.bindNull(11);
        } else {
          stmt.bindString(11, value.getIconUrl());
        }
        final int _tmp_2;
        // SQLite has no boolean type, so IsOpen is stored as 1 for true and 0 for false. The read
        // paths treat any nonzero value as true.
        _tmp_2 = value.getIsOpen()?1:0;
        stmt.bindLong(12, _tmp_2);
        if (value.getLastStatusComments() == null) {
          stmt.bindNull(13);
        } else {
          stmt.bindString(13, value.getLastStatusComments());
        }
        final String _tmp_3;
        _tmp_3 = UUIDTypeConverter.toString(value.getNidProc());
        if (_tmp_3 == null) {
          stmt.bindNull(14);
        } else {
          stmt.bindString(14, _tmp_3);
        }
        final String _tmp_4;
        _tmp_4 = UUIDTypeConverter.toString(value.getNidTask());
        if (_tmp_4 == null) {
          stmt.bindNull(15);
        } else {
          stmt.bindString(15, _tmp_4);
        }
        final String _tmp_5;
        _tmp_5 = UUIDTypeConverter.toString(value.getNidTaskRef());
        if (_tmp_5 == null) {
          stmt.bindNull(16);
        } else {
          stmt.bindString(16, _tmp_5);
        }
        // NidWorkItem is read back with getLong, so the full 64-bit value is kept.
        stmt.bindLong(17, value.getNidWorkItem());
        if (value.getProcBookmark() == null) {
          stmt.bindNull(18);
        } else {
          stmt.bindString(18, value.getProcBookmark());
        }
        final String _tmp_6;
        _tmp_6 = UUIDTypeConverter.toString(value.getProcInitiator());
        if (_tmp_6 == null) {
          stmt.bindNull(19);
        } else {
          stmt.bindString(19, _tmp_6);
        }
        if (value.getProcInitiatorName() == null) {
          stmt.bindNull(20);
        } else {
          stmt.bindString(20, value.getProcInitiatorName());
        }
        if (value.getProcRequester() == null) {
          stmt.bindNull(21);
        } else {
          stmt.bindString(21, value.getProcRequester());
        }
        // RowNumber is stored as a long, and TotalRow at index 29 as an integer. These match the
        // getLong and getInt calls on the read side.
        stmt.bindLong(22, value.getRowNumber());
        if (value.getStartDate() == null) {
          stmt.bindNull(23);
        } else {
          stmt.bindString(23, value.getStartDate());
        }
        if (value.getStarttime() == null) {
          stmt.bindNull(24);
        } else {
          stmt.bindString(24, value.getStarttime());
        }
        if (value.getTaskArea() == null) {
          stmt.bindNull(25);
        } else {
          stmt.bindString(25, value.getTaskArea());
        }
        if (value.getTaskDesc() == null) {
          stmt.bindNull(26);
        } else {
          stmt.bindString(26, value.getTaskDesc());
        }
        if (value.getTaskStartDate() == null) {
          stmt.bindNull(27);
        } else {
          stmt.bindString(27, value.getTaskStartDate());
        }
        if (value.getTaskTitel() == null) {
          stmt.bindNull(28);
        } else {
          stmt.bindString(28, value.getTaskTitel());
        }
        stmt.bindLong(29, value.getTotalRow());
        if (value.getURSPolicy() == null) {
          stmt.bindNull(30);
        } else {
          stmt.bindString(30, value.getURSPolicy());
        }
        if (value.getWorkflowTitel() == null) {
          stmt.bindNull(31);
        } else {
          stmt.bindString(31, value.getWorkflowTitel());
        }
        // The last placeholder is column `taskSide`. It is the only column with a lower-case first
        // letter, and both read paths look it up by that exact spelling.
        stmt.bindLong(32, value.getTaskSide());
      }
    };
  }

  /**
   * Runs the insert inside its own transaction and returns the id that the adapter reports for the
   * new row.
   */
  @Override
  public long insert(SrvGetNewTaskResult obj) {
    __db.beginTransaction();
    try {
      // Binds obj through the adapter's bind method and executes the shared statement.
      long _result = __insertionAdapterOfSrvGetNewTaskResult.insertAndReturnId(obj);
      // Marked successful only after the insert returns. If the insert throws, this line is
      // skipped, and endTransaction in the finally block rolls the transaction back instead of
      // committing.
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
    }
  }

  /**
   * Inserts every element in one transaction, so either all rows are committed or, if one insert
   * throws, none are. An empty array commits no rows.
   */
  @Override
  public void insert(SrvGetNewTaskResult[] obj) {
    __db.beginTransaction();
    try {
      // The adapter binds and executes the shared statement once per element. Because of OR
      // REPLACE, a later element that clashes with an earlier one on a unique column replaces it.
      __insertionAdapterOfSrvGetNewTaskResult.insert(obj);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  /**
   * Loads every row of the table into a new array, using the fixed column set of SELECT *. The
   * order of the array is the order the cursor returns rows, since the query has no ORDER BY.
   */
  @Override
  public SrvGetNewTaskResult[] getAll() {
    final String _sql = "SELECT * FROM SrvGetNewTaskResult";
    // The query has no placeholders, so it is acquired with 0 arguments. It is handed back to the
    // pool by release in the finally block.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    final Cursor _cursor = __db.query(_statement);
    try {
      // The OrThrow lookups make getAll fail with an exception if the table lacks any expected
      // column, for example after a schema change. The indexes are found once and reused for every
      // row.
      final int _cursorIndexOfAssingTo = _cursor.getColumnIndexOrThrow("AssingTo");
      final int _cursorIndexOfAssingToUserName = _cursor.getColumnIndexOrThrow("AssingToUserName");
      final int _cursorIndexOfBackgroundColor = _cursor.getColumnIndexOrThrow("BackgroundColor");
      final int _cursorIndexOfBizCode = _cursor.getColumnIndexOrThrow("BizCode");
      final int _cursorIndexOfColorTitel = _cursor.getColumnIndexOrThrow("ColorTitel");
      final int _cursorIndexOfCompleatPercent = _cursor.getColumnIndexOrThrow("CompleatPercent");
      final int _cursorIndexOfCreatedBy = _cursor.getColumnIndexOrThrow("CreatedBy");
      final int _cursorIndexOfCreatedByName = _cursor.getColumnIndexOrThrow("CreatedByName");
      final int _cursorIndexOfEumAssingType = _cursor.getColumnIndexOrThrow("EumAssingType");
      final int _cursorIndexOfEumTaskStatus = _cursor.getColumnIndexOrThrow("EumTaskStatus");
      final int _cursorIndexOfIconUrl = _cursor.getColumnIndexOrThrow("IconUrl");
      final int _cursorIndexOfIsOpen = _cursor.getColumnIndexOrThrow("IsOpen");
      final int _cursorIndexOfLastStatusComments = _cursor.getColumnIndexOrThrow("LastStatusComments");
      final int _cursorIndexOfNidProc = _cursor.getColumnIndexOrThrow("NidProc");
      final int _cursorIndexOfNidTask = _cursor.getColumnIndexOrThrow("NidTask");
      final int _cursorIndexOfNidTaskRef = _cursor.getColumnIndexOrThrow("NidTaskRef");
      final int _cursorIndexOfNidWorkItem = _cursor.getColumnIndexOrThrow("NidWorkItem");
      final int _cursorIndexOfProcBookmark = _cursor.getColumnIndexOrThrow("ProcBookmark");
      final int _cursorIndexOfProcInitiator = _cursor.getColumnIndexOrThrow("ProcInitiator");
      final int _cursorIndexOfProcInitiatorName = _cursor.getColumnIndexOrThrow("ProcInitiatorName");
      final int _cursorIndexOfProcRequester = _cursor.getColumnIndexOrThrow("ProcRequester");
      final int _cursorIndexOfRowNumber = _cursor.getColumnIndexOrThrow("RowNumber");
      final int _cursorIndexOfStartDate = _cursor.getColumnIndexOrThrow("StartDate");
      final int _cursorIndexOfStarttime = _cursor.getColumnIndexOrThrow("Starttime");
      final int _cursorIndexOfTaskArea = _cursor.getColumnIndexOrThrow("TaskArea");
      final int _cursorIndexOfTaskDesc = _cursor.getColumnIndexOrThrow("TaskDesc");
      final int _cursorIndexOfTaskStartDate = _cursor.getColumnIndexOrThrow("TaskStartDate");
      final int _cursorIndexOfTaskTitel = _cursor.getColumnIndexOrThrow("TaskTitel");
      final int _cursorIndexOfTotalRow = _cursor.getColumnIndexOrThrow("TotalRow");
      final int _cursorIndexOfURSPolicy = _cursor.getColumnIndexOrThrow("URSPolicy");
      final int _cursorIndexOfWorkflowTitel = _cursor.getColumnIndexOrThrow("WorkflowTitel");
      final int _cursorIndexOfTaskSide = _cursor.getColumnIndexOrThrow("taskSide");
      // The array is sized from the cursor's row count before the loop, and _index fills it from
      // 0. If the table has 3 rows, the loop writes slots 0, 1 and 2 and returns an array of
      // length 3. An empty table gives an empty array, never null.
      final SrvGetNewTaskResult[] _result = new SrvGetNewTaskResult[_cursor.getCount()];
      int _index = 0;
      while(_cursor.moveToNext()) {
        final SrvGetNewTaskResult _item;
        _item = new SrvGetNewTaskResult();
        final String _tmp;
        _tmp = _cursor.getString(_cursorIndexOfAssingTo);
        // The stored string is turned back into a UUID by the same converter that wrote it in
        // bind.
        _item.setAssingTo(UUIDTypeConverter.toUUID(_tmp));
        _item.setAssingToUserName(_cursor.getString(_cursorIndexOfAssingToUserName));
        _item.setBackgroundColor(_cursor.getString(_cursorIndexOfBackgroundColor));
        _item.setBizCode(_cursor.getString(_cursorIndexOfBizCode));
        _item.setColorTitel(_cursor.getString(_cursorIndexOfColorTitel));
        final short _tmp_1;
        _tmp_1 = _cursor.getShort(_cursorIndexOfCompleatPercent);
        // The column is read as a short and cast to byte, which keeps only the low 8 bits. A
        // stored 75 arrives as 75, but a value outside -128..127 would not keep its value. The
        // same narrowing applies to EumAssingType, EumTaskStatus and taskSide.
        _item.setCompleatPercent((byte)_tmp_1);
        final String _tmp_2;
        _tmp_2 = _cursor.getString(_cursorIndexOfCreatedBy);
        _item.setCreatedBy(UUIDTypeConverter.toUUID(_tmp_2));
        _item.setCreatedByName(_cursor.getString(_cursorIndexOfCreatedByName));
        final short _tmp_3;
        _tmp_3 = _cursor.getShort(_cursorIndexOfEumAssingType);
        _item.setEumAssingType((byte)_tmp_3);
        final short _tmp_4;
        _tmp_4 = _cursor.getShort(_cursorIndexOfEumTaskStatus);
        _item.setEumTaskStatus((byte)_tmp_4);
        _item.setIconUrl(_cursor.getString(_cursorIndexOfIconUrl));
        final int _tmp_5;
        _tmp_5 = _cursor.getInt(_cursorIndexOfIsOpen);
        // Any nonzero integer reads as true, so a stored 1 gives true and 0 gives false.
        _item.setIsOpen(_tmp_5 != 0);
        _item.setLastStatusComments(_cursor.getString(_cursorIndexOfLastStatusComments));
        final String _tmp_6;
        _tmp_6 = _cursor.getString(_cursorIndexOfNidProc);
        _item.setNidProc(UUIDTypeConverter.toUUID(_tmp_6));
        final String _tmp_7;
        _tmp_7 = _cursor.getString(_cursorIndexOfNidTask);
        _item.setNidTask(UUIDTypeConverter.toUUID(_tmp_7));
        final String _tmp_8;
        _tmp_8 = _cursor.getString(_cursorIndexOfNidTaskRef);
        _item.setNidTaskRef(UUIDTypeConverter.toUUID(_tmp_8));
        _item.setNidWorkItem(_cursor.getLong(_cursorIndexOfNidWorkItem));
        _item.setProcBookmark(_cursor.getString(_cursorIndexOfProcBookmark));
        final String _tmp_9;
        _tmp_9 = _cursor.getString(_cursorIndexOfProcInitiator);
        _item.setProcInitiator(UUIDTypeConverter.toUUID(_tmp_9));
        _item.setProcInitiatorName(_cursor.getString(_cursorIndexOfProcInitiatorName));
        _item.setProcRequester(_cursor.getString(_cursorIndexOfProcRequester));
        _item.setRowNumber(_cursor.getLong(_cursorIndexOfRowNumber));
        _item.setStartDate(_cursor.getString(_cursorIndexOfStartDate));
        _item.setStarttime(_cursor.getString(_cursorIndexOfStarttime));
        _item.setTaskArea(_cursor.getString(_cursorIndexOfTaskArea));
        _item.setTaskDesc(_cursor.getString(_cursorIndexOfTaskDesc));
        _item.setTaskStartDate(_cursor.getString(_cursorIndexOfTaskStartDate));
        _item.setTaskTitel(_cursor.getString(_cursorIndexOfTaskTitel));
        // TotalRow is read with getInt, while RowNumber and NidWorkItem use getLong. This matches
        // how bind stored them.
        _item.setTotalRow(_cursor.getInt(_cursorIndexOfTotalRow));
        _item.setURSPolicy(_cursor.getString(_cursorIndexOfURSPolicy));
        _item.setWorkflowTitel(_cursor.getString(_cursorIndexOfWorkflowTitel));
        final short _tmp_10;
        _tmp_10 = _cursor.getShort(_cursorIndexOfTaskSide);
        _item.setTaskSide((byte)_tmp_10);
        _result[_index] = _item;
        _index ++;
      }
      return _result;
    } finally {
      // The cursor is closed and the pooled query is released even if a column lookup throws or a
      // converter fails part-way through.
      _cursor.close();
      _statement.release();
    }
  }

  /**
   * Runs any query the caller builds against the database and maps each row through readResult.
   * The query may select a subset of columns or rows; nothing here checks that it targets this
   * table.
   */
  @Override
  public SrvGetNewTaskResult[] get(SupportSQLiteQuery query) {
    // The caller owns the query object, so unlike getAll this method only closes the cursor and
    // does not release the query.
    final Cursor _cursor = __db.query(query);
    try {
      // As in getAll, the array length equals the cursor's row count. A query that matches nothing
      // returns an empty array.
      final SrvGetNewTaskResult[] _result = new SrvGetNewTaskResult[_cursor.getCount()];
      int _index = 0;
      while(_cursor.moveToNext()) {
        final SrvGetNewTaskResult _item;
        // readResult looks up the column indexes again for each row, because it takes only a
        // cursor and keeps no state between calls.
        _item = readResult(_cursor);
        _result[_index] = _item;
        _index ++;
      }
      return _result;
    } finally {
      _cursor.close();
    }
  }

  /**
   * Builds one object from the cursor's current row. It copies only the columns the cursor
   * actually has, so it works with partial projections such as SELECT NidTask, TaskTitel, which
   * fills just those two properties.
   */
  private SrvGetNewTaskResult readResult(Cursor _cursor) {
    final SrvGetNewTaskResult _result;
    // getColumnIndex returns -1 for a missing column instead of throwing. Every setter below is
    // guarded by that -1 check.
    final int _cursorIndexOfAssingTo = _cursor.getColumnIndex("AssingTo");
    final int _cursorIndexOfAssingToUserName = _cursor.getColumnIndex("AssingToUserName");
    final int _cursorIndexOfBackgroundColor = _cursor.getColumnIndex("BackgroundColor");
    final int _cursorIndexOfBizCode = _cursor.getColumnIndex("BizCode");
    final int _cursorIndexOfColorTitel = _cursor.getColumnIndex("ColorTitel");
    final int _cursorIndexOfCompleatPercent = _cursor.getColumnIndex("CompleatPercent");
    final int _cursorIndexOfCreatedBy = _cursor.getColumnIndex("CreatedBy");
    final int _cursorIndexOfCreatedByName = _cursor.getColumnIndex("CreatedByName");
    final int _cursorIndexOfEumAssingType = _cursor.getColumnIndex("EumAssingType");
    final int _cursorIndexOfEumTaskStatus = _cursor.getColumnIndex("EumTaskStatus");
    final int _cursorIndexOfIconUrl = _cursor.getColumnIndex("IconUrl");
    final int _cursorIndexOfIsOpen = _cursor.getColumnIndex("IsOpen");
    final int _cursorIndexOfLastStatusComments = _cursor.getColumnIndex("LastStatusComments");
    final int _cursorIndexOfNidProc = _cursor.getColumnIndex("NidProc");
    final int _cursorIndexOfNidTask = _cursor.getColumnIndex("NidTask");
    final int _cursorIndexOfNidTaskRef = _cursor.getColumnIndex("NidTaskRef");
    final int _cursorIndexOfNidWorkItem = _cursor.getColumnIndex("NidWorkItem");
    final int _cursorIndexOfProcBookmark = _cursor.getColumnIndex("ProcBookmark");
    final int _cursorIndexOfProcInitiator = _cursor.getColumnIndex("ProcInitiator");
    final int _cursorIndexOfProcInitiatorName = _cursor.getColumnIndex("ProcInitiatorName");
    final int _cursorIndexOfProcRequester = _cursor.getColumnIndex("ProcRequester");
    final int _cursorIndexOfRowNumber = _cursor.getColumnIndex("RowNumber");
    final int _cursorIndexOfStartDate = _cursor.getColumnIndex("StartDate");
    final int _cursorIndexOfStarttime = _cursor.getColumnIndex("Starttime");
    final int _cursorIndexOfTaskArea = _cursor.getColumnIndex("TaskArea");
    final int _cursorIndexOfTaskDesc = _cursor.getColumnIndex("TaskDesc");
    final int _cursorIndexOfTaskStartDate = _cursor.getColumnIndex("TaskStartDate");
    final int _cursorIndexOfTaskTitel = _cursor.getColumnIndex("TaskTitel");
    final int _cursorIndexOfTotalRow = _cursor.getColumnIndex("TotalRow");
    final int _cursorIndexOfURSPolicy = _cursor.getColumnIndex("URSPolicy");
    final int _cursorIndexOfWorkflowTitel = _cursor.getColumnIndex("WorkflowTitel");
    final int _cursorIndexOfTaskSide = _cursor.getColumnIndex("taskSide");
    // A property whose column is missing keeps whatever value the SrvGetNewTaskResult constructor
    // gave it, rather than an explicit null or zero.
    _result = new SrvGetNewTaskResult();
    // The same string-to-UUID conversion is used here as in getAll, so a row read by either path
    // yields equal UUID values.
    if (_cursorIndexOfAssingTo != -1) {
      final String _tmp;
      _tmp = _cursor.getString(_cursorIndexOfAssingTo);
      _result.setAssingTo(UUIDTypeConverter.toUUID(_tmp));
    }
    if (_cursorIndexOfAssingToUserName != -1) {
      _result.setAssingToUserName(_cursor.getString(_cursorIndexOfAssingToUserName));
    }
    if (_cursorIndexOfBackgroundColor != -1) {
      _result.setBackgroundColor(_cursor.getString(_cursorIndexOfBackgroundColor));
    }
    if (_cursorIndexOfBizCode != -1) {
      _result.setBizCode(_cursor.getString(_cursorIndexOfBizCode));
    }
    if (_cursorIndexOfColorTitel != -1) {
      _result.setColorTitel(_cursor.getString(_cursorIndexOfColorTitel));
    }
    if (_cursorIndexOfCompleatPercent != -1) {
      final short _tmp_1;
      _tmp_1 = _cursor.getShort(_cursorIndexOfCompleatPercent);
      // Narrowed from short to byte as in getAll: a stored 42 becomes byte 42.
      _result.setCompleatPercent((byte)_tmp_1);
    }
    if (_cursorIndexOfCreatedBy != -1) {
      final String _tmp_2;
      _tmp_2 = _cursor.getString(_cursorIndexOfCreatedBy);
      _result.setCreatedBy(UUIDTypeConverter.toUUID(_tmp_2));
    }
    if (_cursorIndexOfCreatedByName != -1) {
      _result.setCreatedByName(_cursor.getString(_cursorIndexOfCreatedByName));
    }
    if (_cursorIndexOfEumAssingType != -1) {
      final short _tmp_3;
      _tmp_3 = _cursor.getShort(_cursorIndexOfEumAssingType);
      _result.setEumAssingType((byte)_tmp_3);
    }
    if (_cursorIndexOfEumTaskStatus != -1) {
      final short _tmp_4;
      _tmp_4 = _cursor.getShort(_cursorIndexOfEumTaskStatus);
      _result.setEumTaskStatus((byte)_tmp_4);
    }
    if (_cursorIndexOfIconUrl != -1) {
      _result.setIconUrl(_cursor.getString(_cursorIndexOfIconUrl));
    }
    if (_cursorIndexOfIsOpen != -1) {
      final int _tmp_5;
      _tmp_5 = _cursor.getInt(_cursorIndexOfIsOpen);
      // Nonzero means true, matching how bind stores 1 and 0.
      _result.setIsOpen(_tmp_5 != 0);
    }
    if (_cursorIndexOfLastStatusComments != -1) {
      _result.setLastStatusComments(_cursor.getString(_cursorIndexOfLastStatusComments));
    }
    if (_cursorIndexOfNidProc != -1) {
      final String _tmp_6;
      _tmp_6 = _cursor.getString(_cursorIndexOfNidProc);
      _result.setNidProc(UUIDTypeConverter.toUUID(_tmp_6));
    }
    if (_cursorIndexOfNidTask != -1) {
      final String _tmp_7;
      _tmp_7 = _cursor.getString(_cursorIndexOfNidTask);
      _result.setNidTask(UUIDTypeConverter.toUUID(_tmp_7));
    }
    if (_cursorIndexOfNidTaskRef != -1) {
      final String _tmp_8;
      _tmp_8 = _cursor.getString(_cursorIndexOfNidTaskRef);
      _result.setNidTaskRef(UUIDTypeConverter.toUUID(_tmp_8));
    }
    if (_cursorIndexOfNidWorkItem != -1) {
      _result.setNidWorkItem(_cursor.getLong(_cursorIndexOfNidWorkItem));
    }
    if (_cursorIndexOfProcBookmark != -1) {
      _result.setProcBookmark(_cursor.getString(_cursorIndexOfProcBookmark));
    }
    if (_cursorIndexOfProcInitiator != -1) {
      final String _tmp_9;
      _tmp_9 = _cursor.getString(_cursorIndexOfProcInitiator);
      _result.setProcInitiator(UUIDTypeConverter.toUUID(_tmp_9));
    }
    if (_cursorIndexOfProcInitiatorName != -1) {
      _result.setProcInitiatorName(_cursor.getString(_cursorIndexOfProcInitiatorName));
    }
    if (_cursorIndexOfProcRequester != -1) {
      _result.setProcRequester(_cursor.getString(_cursorIndexOfProcRequester));
    }
    if (_cursorIndexOfRowNumber != -1) {
      _result.setRowNumber(_cursor.getLong(_cursorIndexOfRowNumber));
    }
    if (_cursorIndexOfStartDate != -1) {
      _result.setStartDate(_cursor.getString(_cursorIndexOfStartDate));
    }
    if (_cursorIndexOfStarttime != -1) {
      _result.setStarttime(_cursor.getString(_cursorIndexOfStarttime));
    }
    if (_cursorIndexOfTaskArea != -1) {
      _result.setTaskArea(_cursor.getString(_cursorIndexOfTaskArea));
    }
    if (_cursorIndexOfTaskDesc != -1) {
      _result.setTaskDesc(_cursor.getString(_cursorIndexOfTaskDesc));
    }
    if (_cursorIndexOfTaskStartDate != -1) {
      _result.setTaskStartDate(_cursor.getString(_cursorIndexOfTaskStartDate));
    }
    if (_cursorIndexOfTaskTitel != -1) {
      _result.setTaskTitel(_cursor.getString(_cursorIndexOfTaskTitel));
    }
    if (_cursorIndexOfTotalRow != -1) {
      _result.setTotalRow(_cursor.getInt(_cursorIndexOfTotalRow));
    }
    if (_cursorIndexOfURSPolicy != -1) {
      _result.setURSPolicy(_cursor.getString(_cursorIndexOfURSPolicy));
    }
    if (_cursorIndexOfWorkflowTitel != -1) {
      _result.setWorkflowTitel(_cursor.getString(_cursorIndexOfWorkflowTitel));
    }
    if (_cursorIndexOfTaskSide != -1) {
      final short _tmp_10;
      _tmp_10 = _cursor.getShort(_cursorIndexOfTaskSide);
      _result.setTaskSide((byte)_tmp_10);
    }
    // Returns a new object even when the cursor has none of the expected columns; in that case no
    // setter is called.
    return _result;
  }
}
