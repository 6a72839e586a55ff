/*
 * Room data-access interface for the SrvGetNewTaskResult table. It can read every row, or the rows
 * matched by a caller-built query. It inserts one or many rows, and a row with a clashing key
 * replaces the stored one.
 */
package com.garmeria.esup.dao;

import android.arch.persistence.db.SupportSQLiteQuery;
import android.arch.persistence.room.Dao;
import android.arch.persistence.room.Insert;
import android.arch.persistence.room.OnConflictStrategy;
import android.arch.persistence.room.Query;
import android.arch.persistence.room.RawQuery;

import com.garmeria.esupcommon.contracts.SrvGetNewTaskResult;

@Dao
public interface SrvGetNewTaskResultDAO {
    @Query("SELECT * FROM SrvGetNewTaskResult")
    SrvGetNewTaskResult[] getAll();

    /**
     * Runs whatever SELECT the caller builds.
     */
    @RawQuery
    SrvGetNewTaskResult[] get(SupportSQLiteQuery query);

    /**
     * Returns the row id of the written row.
     */
    @Insert(onConflict=OnConflictStrategy.REPLACE)
    long insert(SrvGetNewTaskResult task);

    @Insert(onConflict=OnConflictStrategy.REPLACE)
    void insert(SrvGetNewTaskResult[] tasks);
}
