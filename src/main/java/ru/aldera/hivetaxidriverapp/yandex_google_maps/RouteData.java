/*
 * Holds a route's stops and the waypoints used to request it, built with create() and chained
 * setters. The lists are stored and returned as given, not copied.
 */
package ru.aldera.hivetaxidriverapp.yandex_google_maps;

import com.google.android.gms.maps.model.LatLng;

import java.util.ArrayList;

import ru.aldera.hivetaxidriverapp.order.RoutePoint;

/** A route to draw: its stops and the waypoints to request it through. */
public class RouteData {

    /**
     * Both lists stay null until their setter is called.
     */
    private ArrayList<RoutePoint> points;
    private ArrayList<LatLng> waypoints;

    public static RouteData create() {
        return new RouteData();
    }

    public RouteData setPoints(ArrayList<RoutePoint> points) {
        this.points = points;
        return this;
    }

    public RouteData setWaypoints(ArrayList<LatLng> waypoints) {
        this.waypoints = waypoints;
        return this;
    }

    public ArrayList<RoutePoint> getPoints() {
        return points;
    }

    public ArrayList<LatLng> getWaypoints() {
        return waypoints;
    }
}
