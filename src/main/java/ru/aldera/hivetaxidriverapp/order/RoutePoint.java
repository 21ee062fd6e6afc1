/*
 * A point of an order route: title, address, note and index, with its geographic point kept in a
 * WS_AddressPoint; getLatLng turns that point into a map LatLng.
 */
package ru.aldera.hivetaxidriverapp.order;

import com.google.android.gms.maps.model.LatLng;

import ru.aldera.hivetaxidriverapp.network.models.WS_AddressPoint;

public class RoutePoint {

    public String title;
    public String address;
    public int index;
    public WS_AddressPoint addressPoint;
    public String note;

    /**
     * Address and note stay null here; point is wrapped in a new WS_AddressPoint and may itself be
     * null.
     */
    public RoutePoint(String title, int index, WS_AddressPoint.GjPoint point) {
        this.title = title;
        this.index = index;
        addressPoint = new WS_AddressPoint();
        addressPoint.point = point;
    }

    public String getTitle() {
        return title;
    }

    public String getAddress() {
        return address;
    }

    public WS_AddressPoint getAddressPoint() {
        return addressPoint;
    }

    /** From the [lng, lat] coordinates; null without them. */
    public LatLng getLatLng() {
        if (addressPoint == null || addressPoint.point == null || addressPoint.point.coordinates == null
                || addressPoint.point.coordinates.length < 2) {
            return null;
        }
        float[] c = addressPoint.point.coordinates;
        // Coordinates are stored as [lng, lat], so they are swapped: [30.5, 50.4] gives
        // LatLng(50.4, 30.5).
        return new LatLng(c[1], c[0]);
    }
}
