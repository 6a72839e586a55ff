/*
 * Declares a Room database at schema version 1 with one entity table, converts UUID fields through
 * the listed converter, and exposes the DAO for that table.
 */
package com.garmeria.esup;

import android.arch.persistence.room.Database;
import android.arch.persistence.room.RoomDatabase;
import android.arch.persistence.room.TypeConverters;

import com.garmeria.esup.dao.SrvGetNewTaskResultDAO;
import com.garmeria.esupcommon.UUIDTypeConverter;
import com.garmeria.esupcommon.contracts.SrvGetNewTaskResult;

@Database(entities = {SrvGetNewTaskResult.class}, version = 1, exportSchema = false)
@TypeConverters({UUIDTypeConverter.class})
public abstract class EsupDB extends RoomDatabase {

    public abstract SrvGetNewTaskResultDAO srvGetNewTaskResultDAO();

}
