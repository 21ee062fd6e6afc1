/*
 * Asks the server to recount a finished ride with the same body as order completion, and posts the
 * parsed WS_OrderReestimate as BusWSOrderReestimate on the main thread.
 */
package ru.aldera.hivetaxidriverapp.network;

import java.math.BigDecimal;

import ru.aldera.hivetaxidriverapp.App;
import ru.aldera.hivetaxidriverapp.bus.BusWSOrderReestimate;
import ru.aldera.hivetaxidriverapp.data.RideData;
import ru.aldera.hivetaxidriverapp.network.models.WS_OrderReestimate;

/** The check of a finished ride, with the driver's cost correction when there is one. */
public class WSOrderReestimate {

    /**
     * ride must not be null, because its estimated cost is read here before anything is queued.
     */
    public static void request(long orderId, RideData ride, RideData rideCont, BigDecimal costDifference) {
        WsClient.<WS_OrderReestimate>call("orders/reestimate", WsClient.body("orderId", orderId, "ride", ride,
                        "estimatedCost", ride.getEstimatedCost(), "rideCont", rideCont, "costDifference", costDifference),
                WS_OrderReestimate.class,
                result -> App.instance.getBus().post(new BusWSOrderReestimate(result)));
    }
}
