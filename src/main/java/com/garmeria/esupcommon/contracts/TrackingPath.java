package com.garmeria.esupcommon.contracts;

import java.util.List;

/**
 * A line path of a tracked user on one day, as the tracking service returns it (GetUserLinePaths).
 */
public class TrackingPath {
    // UTC text of the day of the path
    private String date;
    // points of the path, each [lng, lat]
    private List<List<Double>> coordinates;

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public List<List<Double>> getCoordinates() {
        return coordinates;
    }

    public void setCoordinates(List<List<Double>> coordinates) {
        this.coordinates = coordinates;
    }
}
