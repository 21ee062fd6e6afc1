/*
 * Reports whether the GPS location provider is switched on, asking the system LocationManager
 * through the application context. Only the GPS provider is checked, not network location.
 */
package ru.aldera.hivetaxidriverapp.utils;

import android.content.Context;
import android.location.LocationManager;

import ru.aldera.hivetaxidriverapp.App;

public class GpsUtils {

    public static boolean isEnabled() {
        LocationManager lm = (LocationManager) App.instance.getSystemService(Context.LOCATION_SERVICE);
        return lm.isProviderEnabled(LocationManager.GPS_PROVIDER);
    }
}
