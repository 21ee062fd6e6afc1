/*
 * Posted by GpsService for each new fix, carrying that Location.
 */
package ru.aldera.hivetaxidriverapp.bus;

import android.location.Location;

public class BusGoogleLocation {

    public final Location location;

    public BusGoogleLocation(Location location) {
        this.location = location;
    }
}
