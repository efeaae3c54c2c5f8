package com.drameto.chat.model.location;

import java.io.Serializable;

/**
 * The last location fix kept for the session (AppCache.setLocation): where and when it was taken.
 */
public class Location implements Serializable {
    private double latitude;
    private double longitude;
    private long time;

    public Location(android.location.Location location) {
        this.latitude = location.getLatitude();
        this.longitude = location.getLongitude();
        this.time = location.getTime();
    }

    public double getLatitude() {
        return latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    public long getTime() {
        return time;
    }
}
