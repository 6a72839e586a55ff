/*
 * Wraps a search response: the ClsElasticRequest that produced it, a list of ClsResult hits and a
 * long TotalResult count. Each hit carries titles, an application code, an id, a keyword, a
 * summary, a WKT string and a Coordinates location read from the JSON key "p". ClsResult and
 * Coordinates are non-static inner classes, so code that creates them with new needs an enclosing
 * ClsElastic instance. Apart from that, the types are plain getter and setter holders.
 */
package com.garmeria.esupcommon.contracts;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class ClsElastic {
    private ClsElasticRequest Request;
    private List<ClsResult> Result;
    /**
     * A long rather than an int, so the count is not limited to int range.
     */
    private long TotalResult;

    public ClsElasticRequest getRequest() {
        return Request;
    }

    public void setRequest(ClsElasticRequest request) {
        Request = request;
    }

    public List<ClsResult> getResult() {
        return Result;
    }

    public void setResult(List<ClsResult> result) {
        Result = result;
    }

    public long getTotalResult() {
        return TotalResult;
    }

    public void setTotalResult(long totalResult) {
        TotalResult = totalResult;
    }

    /**
     * One search hit. As a non-static inner class it keeps a reference to its outer ClsElastic
     * when it is constructed directly.
     */
    public class ClsResult {
        private String ApplicationTitle;
        private int EumApplication;
        private String Id;
        private String MainKeyword;
        private String Summery;
        private String WKT;

        /**
         * The JSON key "p" is mapped to this field; every other field uses its own name as the
         * key.
         */
        @SerializedName("p")
        private Coordinates location;

        public String getApplicationTitle() {
            return ApplicationTitle;
        }

        public void setApplicationTitle(String applicationTitle) {
            ApplicationTitle = applicationTitle;
        }

        public int getEumApplication() {
            return EumApplication;
        }

        public void setEumApplication(int eumApplication) {
            EumApplication = eumApplication;
        }

        public String getId() {
            return Id;
        }

        public void setId(String id) {
            Id = id;
        }

        public String getMainKeyword() {
            return MainKeyword;
        }

        public void setMainKeyword(String mainKeyword) {
            MainKeyword = mainKeyword;
        }

        public String getSummery() {
            return Summery;
        }

        public void setSummery(String summery) {
            Summery = summery;
        }

        public String getWKT() {
            return WKT;
        }

        public void setWKT(String WKT) {
            this.WKT = WKT;
        }

        public Coordinates getLocation() {
            return location;
        }

        public void setLocation(Coordinates location) {
            this.location = location;
        }
    }

    public class Coordinates {
        /**
         * These annotations repeat the field names, so they rename nothing. Each double defaults
         * to 0.0 when its key is absent.
         */
        @SerializedName("lat")
        private double lat;

        @SerializedName("lon")
        private double lon;

        public double getLat() {
            return lat;
        }

        public void setLat(double lat) {
            this.lat = lat;
        }

        public double getLon() {
            return lon;
        }

        public void setLon(double lon) {
            this.lon = lon;
        }
    }
}
