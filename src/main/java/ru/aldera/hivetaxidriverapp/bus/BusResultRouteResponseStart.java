/*
 * Same shape as BusResultRouteResponse; a separate class so that subscribers, matched by event
 * type, can tell the two apart.
 */
package ru.aldera.hivetaxidriverapp.bus;

public class BusResultRouteResponseStart {

    public final String distance;
    public final String time;

    public BusResultRouteResponseStart(String distance, String time) {
        this.distance = distance;
        this.time = time;
    }
}
