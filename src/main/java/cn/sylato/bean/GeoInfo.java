package cn.sylato.bean;

/**
 * Coordinates of a place, sent to the server with the place.
 */
public class GeoInfo {
    private double latitude;
    private double longitude;

    public void setLatitude(double latitude) {
        this.latitude = latitude;
    }

    public void setLongitude(double longitude) {
        this.longitude = longitude;
    }
}
