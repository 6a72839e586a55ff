/*
 * Models one search hit read from JSON: the matched Item and a double SearchScore for the hit as a
 * whole. Item holds a group name, a WKT string, a text value, integer Score and Likes counts, and
 * a coordinates object typed from ClsElastic. Gson fills these fields by reflection, so field
 * names and SerializedName annotations make up the wire keys, and renaming a field changes what is
 * read or written. The accessors only get or set fields and do no checks.
 */
package com.garmeria.esupcommon.contracts.notifications;

import com.google.gson.annotations.SerializedName;
import com.garmeria.esupcommon.contracts.ClsElastic;

public class ClsSearch {

    /**
     * SerializedName fixes the JSON key as "Item" while the Java field stays lower-case.
     */
    @SerializedName("Item")
    private Item item;
    /**
     * A double score for the whole hit, kept apart from the integer Score inside Item.
     */
    private double SearchScore;

    public Item getItem() {
        return item;
    }

    public void setItem(Item item) {
        this.item = item;
    }

    public double getSearchScore() {
        return SearchScore;
    }

    public void setSearchScore(double searchScore) {
        SearchScore = searchScore;
    }

    public class Item {
        private String GroupName;
        private String WKT;
        private String Value;
        private int Score;
        private int Likes;
        /**
         * Read from and written to the key "Location", whatever the field is called in Java.
         */
        @SerializedName("Location")
        private ClsElastic.Coordinates location;

        public ClsElastic.Coordinates getLocation() {
            return location;
        }

        public void setLocation(ClsElastic.Coordinates location) {
            this.location = location;
        }

        public String getGroupName() {
            return GroupName;
        }

        public void setGroupName(String groupName) {
            GroupName = groupName;
        }

        public String getWKT() {
            return WKT;
        }

        public void setWKT(String WKT) {
            this.WKT = WKT;
        }

        public String getValue() {
            return Value;
        }

        public void setValue(String value) {
            Value = value;
        }

        public int getScore() {
            return Score;
        }

        public void setScore(int score) {
            Score = score;
        }

        public int getLikes() {
            return Likes;
        }

        public void setLikes(int likes) {
            Likes = likes;
        }


         class Location {
            private double lat;
            private double lon;
        }
    }
}
