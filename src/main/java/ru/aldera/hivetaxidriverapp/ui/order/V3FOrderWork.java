package ru.aldera.hivetaxidriverapp.ui.order;

import com.hivetaxi.driver.fortunaviborg.R;

import ru.aldera.hivetaxidriverapp.ui.OrderBaseFragment;

/** The order in work, with its route on the map. */
public class V3FOrderWork extends OrderMapScreen {

    public static OrderBaseFragment newInstance(long orderId) {
        return new V3FOrderWork().putArg("orderId", orderId).setLayout(R.layout.f_order_map);
    }
}
