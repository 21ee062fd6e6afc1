/*
 * Builds the late-arrival screen for one order, storing its id under the orderId argument.
 */
package ru.aldera.hivetaxidriverapp.ui.order;

import ru.aldera.hivetaxidriverapp.ui.OrderBaseFragment;

public class FOrderLateArrival extends OrderBaseFragment {

    public static OrderBaseFragment newInstance(long orderId) {
        return new FOrderLateArrival().putArg("orderId", orderId);
    }
}
