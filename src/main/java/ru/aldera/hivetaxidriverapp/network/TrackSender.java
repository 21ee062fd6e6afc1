package ru.aldera.hivetaxidriverapp.network;

import android.location.Location;

/** Sends the driver's track points of an order in work. */
public class TrackSender {

    public void sendTrack(long orderId, Location location, String type, int status) {
        WsClient.call("track", WsClient.body("orderId", orderId,
                "lat", location == null ? null : location.getLatitude(),
                "lng", location == null ? null : location.getLongitude(),
                "type", type, "status", status), Object.class, null);
    }
}
