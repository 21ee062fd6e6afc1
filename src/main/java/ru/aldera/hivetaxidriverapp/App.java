/*
 * Application object that builds the app-wide helpers once in onCreate and publishes itself
 * through the static instance and component fields. AppData and AppContext reach the driver's
 * info, preferences, GPS, notifications and bus only through App.instance, so none of them works
 * before onCreate has run. start() begins a work session: it makes sure a session exists, starts
 * GPS updates, then requests the driver's info and the orders. shutdown() stops the GPS and the
 * order updater and clears ordersLoaded.
 */
package ru.aldera.hivetaxidriverapp;

import android.app.Application;

import com.google.android.gms.analytics.Tracker;
import com.squareup.otto.Bus;

import ru.aldera.hivetaxidriverapp.db.NewsDb;
import ru.aldera.hivetaxidriverapp.gps.GpsService;
import ru.aldera.hivetaxidriverapp.model.DriverInfo;
import ru.aldera.hivetaxidriverapp.model.Preferences;
import ru.aldera.hivetaxidriverapp.model.Session;
import ru.aldera.hivetaxidriverapp.network.TrackSender;
import ru.aldera.hivetaxidriverapp.network.WSOrdersGet;
import ru.aldera.hivetaxidriverapp.orders.OrdersUpdater;
import ru.aldera.hivetaxidriverapp.utils.Notifications;

public class App extends Application {

    public static App instance;
    /** The app's component: the same bus and GPS as the instance. */
    public static App component;
    /** 0: the work screen is destroyed, 1: in front, 2: paused. */
    public static int workState;
    public static boolean taximeterWindowEnabled = true;
    /** 1: the osmdroid map, the one this app has. */
    public static int mapProvider = 1;

    public boolean newsUpdateNeeded;
    public boolean ordersLoaded;
    public boolean ordersChanged;
    public Object blockedObject;

    final DriverInfo driverInfo = new DriverInfo();
    final TrackSender trackSender = new TrackSender();
    Preferences preferences;
    AppContext appContext;
    Notifications notifications;
    private final Bus bus = new Bus();
    private final Tracker tracker = new Tracker();
    private GpsService gpsService;
    private NewsDb newsDb;

    @Override
    public void onCreate() {
        super.onCreate();
        // Set first, so the static accessors in AppData and AppContext resolve to this object.
        instance = this;
        component = this;
        preferences = new Preferences(this);
        // AppContext is handed the very OrderList that driverInfo holds, so both see the same
        // orders.
        appContext = new AppContext(driverInfo.orderList);
        notifications = new Notifications(this);
        gpsService = new GpsService(this);
    }

    public Bus getBus() {
        return bus;
    }

    /** Starts the GPS and asks the server for the driver's info and orders. */
    public void start() {
        // driverInfo builds a session when it is constructed; this rebuilds one only if it was set
        // to null, again on the shared order list.
        if (driverInfo.session == null) {
            driverInfo.session = new Session(driverInfo.orderList);
        }
        gpsService.start();
        newsUpdateNeeded = true;
        // Requests the driver's info through WSDriverInfoGet, whose callback fills driverInfo and
        // AppContext and posts BusDriverInfoChanged.
        AppData.refresh();
        WSOrdersGet.request();
    }

    public void shutdown() {
        gpsService.stop();
        OrdersUpdater.getInstance().stop();
        ordersLoaded = false;
    }

    /**
     * Synchronized so that concurrent first calls create only one NewsDb helper; it is created
     * lazily on first use rather than in onCreate.
     */
    public synchronized NewsDb getNewsDb() {
        if (newsDb == null) {
            newsDb = new NewsDb(this);
        }
        return newsDb;
    }

    /**
     * DriverSettings.getServerTime and WSDriverInfoGet both read the time here, so they use the
     * same clock.
     */
    public long currentTimeMillis() {
        return System.currentTimeMillis();
    }

    public long getCurrentTime() {
        return currentTimeMillis();
    }

    public GpsService getGpsService() {
        return gpsService;
    }

    public GpsService getLocationService() {
        return gpsService;
    }

    public Tracker getTracker() {
        return tracker;
    }
}
