// Stand-in for the Baidu location SDK class BDLocation, written from the app's calls: one position report of the LocationClient.
package com.baidu.location;

public class BDLocation {
    private final double latitude;
    private final double longitude;
    private final float radius;
    private final float direction;
    private final String city;
    private final String cityCode;

    BDLocation(double latitude, double longitude, float radius, float direction, String city, String cityCode) {
        this.latitude = latitude;
        this.longitude = longitude;
        this.radius = radius;
        this.direction = direction;
        this.city = city;
        this.cityCode = cityCode;
    }

    public double getLatitude() { return latitude; }

    public double getLongitude() { return longitude; }

    /** Accuracy in metres. */
    public float getRadius() { return radius; }

    /** Heading in degrees clockwise from north. */
    public float getDirection() { return direction; }

    /** The old SDK's name for getDirection(). */
    public float getDerect() { return direction; }

    public String getCity() { return city; }

    public String getCityCode() { return cityCode; }
}
