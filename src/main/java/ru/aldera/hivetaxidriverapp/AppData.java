/*
 * Static shortcuts to the driver state owned by App.instance: driver info, preferences, track
 * sender, notifications and the last location. Each call reads App.instance, so none works before
 * App.onCreate.
 */
package ru.aldera.hivetaxidriverapp;

import android.location.Location;

import ru.aldera.hivetaxidriverapp.model.DriverInfo;
import ru.aldera.hivetaxidriverapp.model.Preferences;
import ru.aldera.hivetaxidriverapp.network.TrackSender;
import ru.aldera.hivetaxidriverapp.network.WSDriverInfoGet;
import ru.aldera.hivetaxidriverapp.utils.Notifications;

/** The driver's state, held by the App. */
public class AppData {

    public static DriverInfo getDriverInfo() {
        return App.instance.driverInfo;
    }

    public static Preferences getPreferences() {
        return App.instance.preferences;
    }

    public static TrackSender getTrackSender() {
        return App.instance.trackSender;
    }

    /**
     * May be null; before the first fix it falls back to the system's last known GPS location.
     */
    public static Location getLastLocation() {
        return App.instance.getGpsService().getLocation();
    }

    /** Asks the server for the driver's info again. */
    public static void refresh() {
        WSDriverInfoGet.request();
    }

    public static Notifications getNotifications() {
        return App.instance.notifications;
    }
}
