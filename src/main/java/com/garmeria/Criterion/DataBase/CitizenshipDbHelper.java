package com.garmeria.Criterion.DataBase;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.garmeria.Criterion.Feature;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

public class CitizenshipDbHelper extends SQLiteOpenHelper {
    private static final String COMMA = ",";
    private static final String KEY_PRIMARY = " PRIMARY KEY ";
    private static final String TYPE_INTEGER = " INTEGER ";
    private static final String TYPE_REAL = " REAL ";
    private static final String TYPE_TEXT = " TEXT ";

    /**
     * Column order must match getHeader, because SELECT * returns columns in declared order and
     * parseFeature reads by index. The INTEGER PRIMARY KEY _ID is the row id that insert returns.
     */
    private static final String SQL_CREATE_FEATURES =
            "CREATE TABLE " + CitizenshipDbContract.Features.TABLE + " (" +
                    CitizenshipDbContract.Features._ID + TYPE_INTEGER + KEY_PRIMARY + COMMA +
                    CitizenshipDbContract.Features.COLUMN_UUID + TYPE_TEXT + COMMA +
                    CitizenshipDbContract.Features.COLUMN_LONGITUDE + TYPE_REAL + COMMA +
                    CitizenshipDbContract.Features.COLUMN_LATITUDE + TYPE_REAL + COMMA +
                    CitizenshipDbContract.Features.COLUMN_NAME + TYPE_TEXT + COMMA +
                    CitizenshipDbContract.Features.COLUMN_GEOMETRY + TYPE_TEXT + COMMA +
                    CitizenshipDbContract.Features.COLUMN_PROPERTIES + TYPE_TEXT + " " + ")";
    private static final String SQL_DELETE_FEATURES =
            "DROP TABLE IF EXISTS " + CitizenshipDbContract.Features.TABLE;

    /**
     * Raising this makes onUpgrade run on existing installs, and that drops every stored feature.
     */
    public static final int DATABASE_VERSION = 1;
    public static final String DATABASE_NAME = "Citizenship.db";

    public CitizenshipDbHelper(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL(SQL_CREATE_FEATURES);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // The drop must come first, since CREATE TABLE fails if the table already exists. Any
        // version change discards all rows.
        db.execSQL(SQL_DELETE_FEATURES);
        db.execSQL(SQL_CREATE_FEATURES);
    }

    /*===================================================Housekeeping Functions===================================================*/
    /**
     * Parse a cursor containing all the values for a Feature
     * @param cursor The selected cursor for the feature table
     * @return The parsed object
     */
    private Feature parseFeature(Cursor cursor){
        // Reads columns 0 to 6 by position, so the cursor must follow getHeader order. A null or
        // malformed id, uuid, longitude or latitude throws instead of giving a Feature.
        return new Feature(Long.parseLong(cursor.getString(0)), UUID.fromString(cursor.getString(1)), Double.parseDouble(cursor.getString(2)), Double.parseDouble(cursor.getString(3)), cursor.getString(4), cursor.getString(5), cursor.getString(6));
    }
    /**
     * Parse a Feature object
     * @param feature The Feature object to be parsed
     * @return The parsed object
     */
    private ContentValues parseValues(Feature feature){
        // _ID is left out, so insert lets SQLite assign it and update keeps the row's existing id.
        ContentValues values = new ContentValues();
        values.put(CitizenshipDbContract.Features.COLUMN_UUID, feature.getUuid().toString());
        values.put(CitizenshipDbContract.Features.COLUMN_LONGITUDE, feature.getLongitude());
        values.put(CitizenshipDbContract.Features.COLUMN_LATITUDE, feature.getLatitude());
        values.put(CitizenshipDbContract.Features.COLUMN_NAME, feature.getName());
        values.put(CitizenshipDbContract.Features.COLUMN_GEOMETRY, feature.getGeometry());
        values.put(CitizenshipDbContract.Features.COLUMN_PROPERTIES, feature.getProperties());

        return values;
    }
    /**
     * Drop the feature table
     */
    public void dropFeatures() {
        SQLiteDatabase db = this.getWritableDatabase();
        // Nothing here recreates the table. onCreate runs only when the database file is new, so
        // feature queries and inserts fail after this call.
        db.execSQL(SQL_DELETE_FEATURES);
        db.close(); // Closing database connection
    }
    /* Table features */
    /**
     * Adding new feature
     *
     * @param feature A single Feature object
     * @return The ID of the inserted Feature
     */
    public long addFeature(Feature feature) {
        SQLiteDatabase db = this.getWritableDatabase();

        // insert returns -1 on failure instead of throwing, so callers must check the id.
        long id = db.insert(CitizenshipDbContract.Features.TABLE, null, parseValues(feature));
        db.close();

        return id;
    }
    /**
     * Get single Feature
     * @param id The requested Feature ID
     * @return The selected Feature, or null when no Feature has the ID
     */
    public Feature getFeature(int id) {
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor cursor = db.query(CitizenshipDbContract.Features.TABLE, CitizenshipDbContract.Features.getHeader(), CitizenshipDbContract.Features._ID + "=?",
                new String[] { String.valueOf(id) }, null, null, null, null);
        // Stays null when no row has the id.
        Feature feature = null;
        if (cursor.moveToFirst())
            feature = parseFeature(cursor);
        cursor.close();

        return feature;
    }
    /**
     * Get all Features
     * @return Returns the list of all Features
     */
    public List<Feature> getAllFeatures() {
        List<Feature> featureList = new ArrayList<Feature>();
        // Relies on the table's declared column order matching parseFeature. An empty table
        // returns an empty list, not null.
        String selectQuery = "SELECT * FROM " + CitizenshipDbContract.Features.TABLE;

        SQLiteDatabase db = this.getReadableDatabase();
        Cursor cursor = db.rawQuery(selectQuery, null);

        // looping through all rows and adding to list
        if (cursor.moveToFirst()) {
            do {
                featureList.add(parseFeature(cursor));
            } while (cursor.moveToNext());
        }
        cursor.close();
        return featureList;
    }
    /**
     * Get number of Features
     * @return Number of features in the table
     */
    public int getFeaturesCount() {
        // Counts by opening a cursor over every row. An empty table gives 0.
        String countQuery = "SELECT * FROM " + CitizenshipDbContract.Features.TABLE;
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor cursor = db.rawQuery(countQuery, null);
        int count = cursor.getCount();
        cursor.close();

        return count;
    }
    /**
     * Update a single Feature
     * @param feature The feature to be updated
     * @return int The number of updated features
     */
    public int updateFeature(Feature feature) {
        SQLiteDatabase db = this.getWritableDatabase();

        // Matches on feature.getId(). If no row has that id, the result is 0 and nothing is
        // inserted.
        int updated = db.update(CitizenshipDbContract.Features.TABLE, parseValues(feature), CitizenshipDbContract.Features._ID + "=?",
                new String[] { String.valueOf(feature.getId()) });
        db.close();
        return updated;
    }
    /**
     * Delete an object
     * @param feature The object to be deleted
     */
    public int deleteFeature(Feature feature) {
        SQLiteDatabase db = this.getWritableDatabase();
        // Returns 0 or 1, since _ID is the primary key.
        int deleted = db.delete(CitizenshipDbContract.Features.TABLE, CitizenshipDbContract.Features._ID + "=?",
                new String[]{String.valueOf(feature.getId())});
        db.close();
        return deleted;
    }
}
