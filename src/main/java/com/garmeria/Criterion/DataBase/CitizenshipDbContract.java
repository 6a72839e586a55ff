/*
 * Gives the features table and its column names one shared spelling, used by the helper's CREATE
 * TABLE statement, its queries and its row parsing.
 */
package com.garmeria.Criterion.DataBase;

import android.provider.BaseColumns;

public final class CitizenshipDbContract {
    /* Definiion of Inner class that defines the database table */
    public static abstract class Features implements BaseColumns {
        public static final String TABLE = "features";
        public static final String COLUMN_UUID = "uuid";
        public static final String COLUMN_LONGITUDE = "longitude";
        public static final String COLUMN_LATITUDE = "latitude";
        public static final String COLUMN_NAME = "name";
        public static final String COLUMN_GEOMETRY = "geometry";
        public static final String COLUMN_PROPERTIES = "properties";

        /**
         * The order here sets cursor positions, and the helper reads columns 0 to 6 by index, so
         * moving a name here breaks parsing.
         */
        public static String[] getHeader(){
            return new String[]{_ID ,COLUMN_UUID, COLUMN_LONGITUDE, COLUMN_LATITUDE, COLUMN_NAME, COLUMN_GEOMETRY, COLUMN_PROPERTIES};
        }
    }
}
