/*
 * A stretch of route: its length in meters and its points.
 */
package ru.aldera.hivetaxidriverapp.network.models;

import java.util.List;

public class WS_RoutePartInfo {

    public long meters;
    /** [lng, lat] pairs. */
    public List<List<Double>> points;
}
