package ru.aldera.hivetaxidriverapp.ui.order;

import com.hivetaxi.driver.fortunaviborg.R;

import ru.aldera.hivetaxidriverapp.ui.OrderBaseFragment;

/** The in-app taximeter: its map follows the driver and requests the route itself. */
public class FTaximetrHive extends OrderMapScreen {

    public static OrderBaseFragment newInstance(long orderId) {
        return new FTaximetrHive().putArg("orderId", orderId).setLayout(R.layout.f_order_map);
    }

    @Override
    protected boolean mapRequestsRoute() {
        return true;
    }
}
