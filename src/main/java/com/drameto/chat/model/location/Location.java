package com.drameto.chat.model.location;

import java.io.Serializable;

/**
 * The last location fix kept for the session (AppCache.setLocation): where it was taken.
 */
public class Location implements Serializable {
    final double latitude;
    final double longitude;

    public Location(android.location.Location location) {
        this.latitude = location.getLatitude();
        this.longitude = location.getLongitude();
    }
}
