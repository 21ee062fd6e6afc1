/*
 * Posts the order id and its new route; the reply is not read, and a failure is only logged.
 */
package ru.aldera.hivetaxidriverapp.network;

import java.util.List;

import ru.aldera.hivetaxidriverapp.network.models.WS_Address;

/** Sends the order's whole new route. */
public class WSOrderEditRoute {

    public static void request(long orderId, List<WS_Address> route) {
        WsClient.call("orders/route", WsClient.body("orderId", orderId, "route", route), Object.class, null);
    }
}
