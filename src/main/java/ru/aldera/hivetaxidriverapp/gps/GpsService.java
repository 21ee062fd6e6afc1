package ru.aldera.hivetaxidriverapp.gps;

import android.content.Context;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Looper;

import ru.aldera.hivetaxidriverapp.App;
import ru.aldera.hivetaxidriverapp.bus.BusGoogleLocation;

/** The driver's GPS: keeps the last fix and posts each one as BusGoogleLocation. */
public class GpsService implements LocationListener {

    private final LocationManager locationManager;
    private Location location;

    public GpsService(Context context) {
        locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
    }

    public void start() {
        try {
            locationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER, 1000, 0, this,
                    Looper.getMainLooper());
        } catch (SecurityException ignored) {
            // Without the location permission the driver works without fixes.
        }
    }

    public void stop() {
        locationManager.removeUpdates(this);
    }

    /** The last fix, or the system's last known one before the first fix comes. */
    public Location getLocation() {
        if (location == null) {
            try {
                return locationManager.getLastKnownLocation(LocationManager.GPS_PROVIDER);
            } catch (SecurityException e) {
                return null;
            }
        }
        return location;
    }

    public Location getLastLocation() {
        return getLocation();
    }

    @Override
    public void onLocationChanged(Location location) {
        this.location = location;
        App.instance.getBus().post(new BusGoogleLocation(location));
    }
}
