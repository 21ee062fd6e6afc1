package ru.aldera.hivetaxidriverapp.network;

/** Turns the driver's discharging (no new orders) on or off on the server. */
public class WSMethodOrdersDischarging {

    public static void request(boolean value) {
        WsClient.call("orders/discharging", WsClient.body("value", value), Object.class, null);
    }
}
