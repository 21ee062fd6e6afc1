package ru.aldera.hivetaxidriverapp.model;

import android.content.Context;
import android.content.SharedPreferences;

import com.hivetaxi.driver.fortunaviborg.R;

/** The driver's preferences, kept in SharedPreferences. */
public class Preferences {

    /** The app that the next pause hands the floating taximeter to; used for one pause. */
    public String nextAppId;

    private final Context context;
    private final SharedPreferences prefs;

    public Preferences(Context context) {
        this.context = context;
        prefs = context.getSharedPreferences("driver", Context.MODE_PRIVATE);
    }

    /** The navigator's package; "xxx" means the app's own screens. */
    public String getNavigatorApp() {
        return prefs.getString("navigatorApp", "xxx");
    }

    public void setDischarging(boolean discharging) {
        prefs.edit().putBoolean("discharging", discharging).apply();
    }

    public int getMapType() {
        return prefs.getInt("mapType", 0);
    }

    public void setMapType(int mapType) {
        prefs.edit().putInt("mapType", mapType).apply();
    }

    /** The dispatch server's address. */
    public String getHost() {
        return prefs.getString("serverHost", context.getString(R.string.server_host));
    }

    public void setHost(String host) {
        prefs.edit().putString("serverHost", host).apply();
    }
}
