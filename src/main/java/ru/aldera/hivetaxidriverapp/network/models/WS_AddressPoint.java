/*
 * An address's point; RoutePoint turns its coordinates into a LatLng.
 */
package ru.aldera.hivetaxidriverapp.network.models;

public class WS_AddressPoint {

    public GjPoint point;

    public static class GjPoint {
        /** [lng, lat] */
        public float[] coordinates;
    }
}
