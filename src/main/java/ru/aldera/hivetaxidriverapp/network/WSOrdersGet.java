package ru.aldera.hivetaxidriverapp.network;

import com.google.gson.reflect.TypeToken;

import java.util.List;

import ru.aldera.hivetaxidriverapp.order.OrderInfo;
import ru.aldera.hivetaxidriverapp.orders.OrdersUpdater;

/** The driver's orders; the answer is brought into the list by OrdersUpdater. */
public class WSOrdersGet {

    public static void request() {
        WsClient.<List<OrderInfo>>call("orders/list", null, new TypeToken<List<OrderInfo>>() {}.getType(),
                orders -> OrdersUpdater.getInstance().apply(orders));
    }
}
