package ru.aldera.hivetaxidriverapp.gps;

import android.location.Location;

public class GpsUtils {

    /** A fix is valid when it exists and is not at 0, 0. */
    public static boolean isValid(Location location) {
        return location != null && (location.getLatitude() != 0 || location.getLongitude() != 0);
    }
}
