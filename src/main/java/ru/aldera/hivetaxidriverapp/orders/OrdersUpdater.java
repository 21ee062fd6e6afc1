package ru.aldera.hivetaxidriverapp.orders;

import android.os.Handler;
import android.os.Looper;

import java.util.List;

import ru.aldera.hivetaxidriverapp.App;
import ru.aldera.hivetaxidriverapp.AppData;
import ru.aldera.hivetaxidriverapp.bus.BusOrderRemoved;
import ru.aldera.hivetaxidriverapp.bus.BusOrdersListChanged;
import ru.aldera.hivetaxidriverapp.bus.BusPreorderTimeChanged;
import ru.aldera.hivetaxidriverapp.model.OrderList;
import ru.aldera.hivetaxidriverapp.network.WSOrdersGet;
import ru.aldera.hivetaxidriverapp.order.OrderInfo;

/**
 * Keeps the driver's order list in step with the server, asking for it every PERIOD_MS. An order
 * the server no longer lists was removed by the dispatcher; a preorder whose time moved is
 * reported too.
 */
public class OrdersUpdater {

    static final long PERIOD_MS = 10000;
    private static OrdersUpdater instance;
    private final App app = App.instance;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Runnable poll = this::poll;

    public static synchronized OrdersUpdater getInstance() {
        if (instance == null || instance.app != App.instance) {
            instance = new OrdersUpdater();
        }
        return instance;
    }

    /** Starts the polling; now asks at once, else after one period. */
    public static void start(boolean now) {
        OrdersUpdater updater = getInstance();
        updater.handler.removeCallbacks(updater.poll);
        if (now) {
            updater.poll();
        } else {
            updater.handler.postDelayed(updater.poll, PERIOD_MS);
        }
    }

    /** Asks again at once and counts the period from now, as after an order's status changed. */
    public void reset() {
        start(true);
    }

    public void stop() {
        handler.removeCallbacks(poll);
    }

    private void poll() {
        WSOrdersGet.request();
        handler.postDelayed(poll, PERIOD_MS);
    }

    /** Brings the server's list into the driver's. */
    public void apply(List<OrderInfo> orders) {
        OrderList list = AppData.getDriverInfo().orderList;
        for (OrderInfo old : list.getOrders()) {
            OrderInfo now = null;
            for (OrderInfo order : orders) {
                if (order.id == old.id) {
                    now = order;
                }
            }
            if (now == null) {
                app.getBus().post(new BusOrderRemoved(old.id, 2, false));
            } else if (old.scheduledTime != null && now.scheduledTime != null
                    && !old.scheduledTime.isEqual(now.scheduledTime)) {
                app.getBus().post(new BusPreorderTimeChanged(now.id));
            }
        }
        list.setOrders(orders);
        app.getBus().post(new BusOrdersListChanged());
    }
}
