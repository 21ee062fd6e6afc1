/*
 * Bus event carrying a route's distance and time, both as ready strings rather than numbers.
 */
package ru.aldera.hivetaxidriverapp.bus;

public class BusResultRouteResponse {

    public final String distance;
    public final String time;

    public BusResultRouteResponse(String distance, String time) {
        this.distance = distance;
        this.time = time;
    }
}
