/*
 * Builds the order info screen on the shared map layout, passing the order id and a fullScreen
 * flag. As an OrderMapScreen whose map does not request the route, it asks the map for the route
 * once it resumes.
 */
package ru.aldera.hivetaxidriverapp.ui.orderinfo;

import com.hivetaxi.driver.fortunaviborg.R;

import ru.aldera.hivetaxidriverapp.ui.OrderBaseFragment;
import ru.aldera.hivetaxidriverapp.ui.order.OrderMapScreen;

/** The order's info with its route on the map. */
public class V3FOrderInfo extends OrderMapScreen {

    public static OrderBaseFragment newInstance(long orderId, boolean fullScreen) {
        return new V3FOrderInfo().putArg("orderId", orderId).putArg("fullScreen", fullScreen)
                .setLayout(R.layout.f_order_map);
    }
}
