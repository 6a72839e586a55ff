/*
 * Describes one fetched panorama: image id, position, heading in degrees that getNextLatLon steps
 * along, and a timestamp string that loadHistory parses.
 */
package com.garmeria.panorama;

public class PanoData {
    public String imageId;
    public double lng;
    public double lat;
    public double heading;
    public String timeStamp;

    public PanoData(String imageId, double lng, double lat, double heading, String timeStamp) {
        this.imageId = imageId;
        this.lng = lng;
        this.lat = lat;
        this.heading = heading;
        this.timeStamp = timeStamp;
    }
}
