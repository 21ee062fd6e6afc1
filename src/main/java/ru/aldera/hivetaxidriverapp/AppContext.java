/*
 * Holds the server-given driver settings and general settings, the zone geometry helper and the
 * order list, and offers static shortcuts into App.instance and AppData. WSDriverInfoGet replaces
 * driverSettings and settings as whole objects, so a reference taken earlier keeps pointing at the
 * old object.
 */
package ru.aldera.hivetaxidriverapp;

import android.content.Context;
import android.location.Location;

import com.google.android.gms.maps.model.LatLng;

import ru.aldera.hivetaxidriverapp.model.DriverSettings;
import ru.aldera.hivetaxidriverapp.model.Geometry;
import ru.aldera.hivetaxidriverapp.model.OrderList;
import ru.aldera.hivetaxidriverapp.model.Preferences;
import ru.aldera.hivetaxidriverapp.model.Session;
import ru.aldera.hivetaxidriverapp.model.Settings;

/** App-wide context; it names the same objects as AppData. */
public class AppContext {

    public DriverSettings driverSettings = new DriverSettings();
    public Settings settings = new Settings();
    public final Geometry geometry = new Geometry();
    public final OrderList orders;

    /**
     * Package-private: App builds the single instance, passing the order list that driverInfo
     * owns.
     */
    AppContext(OrderList orders) {
        this.orders = orders;
    }

    public static AppContext getInstance() {
        return App.instance.appContext;
    }

    public static Context getContext() {
        return App.instance;
    }

    public static Session getSession() {
        return AppData.getDriverInfo().session;
    }

    public static Preferences getPreferences() {
        return AppData.getPreferences();
    }

    public static Settings getSettings() {
        return getInstance().settings;
    }

    /**
     * Null only when there is no location at all; a fix at 0, 0 still becomes a LatLng here.
     */
    public static LatLng getDriverLatLng() {
        Location location = AppData.getLastLocation();
        return location == null ? null : new LatLng(location.getLatitude(), location.getLongitude());
    }

    /** The server's address is one of the preferences. */
    public static Preferences getServer() {
        return getPreferences();
    }
}
