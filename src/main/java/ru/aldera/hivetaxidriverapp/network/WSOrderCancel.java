package ru.aldera.hivetaxidriverapp.network;

import ru.aldera.hivetaxidriverapp.App;
import ru.aldera.hivetaxidriverapp.AppData;
import ru.aldera.hivetaxidriverapp.bus.BusOrderRemoved;

/** Cancels the order on the driver's request; on the answer it leaves the list. */
public class WSOrderCancel {

    public static void request(long orderId) {
        WsClient.call("orders/cancel", WsClient.body("orderId", orderId), Object.class, answer -> {
            AppData.getDriverInfo().orderList.remove(orderId);
            App.instance.getBus().post(new BusOrderRemoved(orderId, 1, true));
        });
    }
}
