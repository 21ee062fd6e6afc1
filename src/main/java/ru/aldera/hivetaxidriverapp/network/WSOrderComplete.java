/*
 * Reports an order as completed, sending both ride records, the ride's estimated cost and the cost
 * difference. On a reply, the string under "result" is posted with the order id as
 * BusUpdateOrderStatusResult on the main thread; it is null when that key is absent.
 */
package ru.aldera.hivetaxidriverapp.network;

import com.google.gson.JsonObject;

import java.math.BigDecimal;

import ru.aldera.hivetaxidriverapp.App;
import ru.aldera.hivetaxidriverapp.bus.BusUpdateOrderStatusResult;
import ru.aldera.hivetaxidriverapp.data.RideData;

public class WSOrderComplete {

    public static void request(long orderId, RideData ride, RideData rideCont, BigDecimal costDifference) {
        // ride must not be null, because its estimated cost is read here before anything is
        // queued.
        WsClient.<JsonObject>call("orders/complete", WsClient.body("orderId", orderId, "ride", ride,
                        "estimatedCost", ride.getEstimatedCost(), "rideCont", rideCont, "costDifference", costDifference),
                JsonObject.class,
                answer -> App.instance.getBus().post(new BusUpdateOrderStatusResult(orderId,
                        answer.has("result") ? answer.get("result").getAsString() : null)));
    }
}
