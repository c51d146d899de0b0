// Stand-in for Baidu location's fix record (not served by any registry): a plain value object.
package com.baidu.location;

/**
 * One location result as handed to {@link BDLocationListener}. The stand-in client never
 * produces a fix, so none of these is created by it.
 */
public class BDLocation {
    private final double latitude;
    private final double longitude;
    private final float radius;
    private final String time;
    private final int locType;

    public BDLocation(double latitude, double longitude, float radius, String time, int locType) {
        this.latitude = latitude;
        this.longitude = longitude;
        this.radius = radius;
        this.time = time;
        this.locType = locType;
    }

    public double getLatitude() {
        return latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    public float getRadius() {
        return radius;
    }

    public String getTime() {
        return time;
    }

    public int getLocType() {
        return locType;
    }
}
