/*
 * Builds the taximeter screen for an order in one of two forms. The plain form leaves
 * restoreOrderInfo absent instead of storing it as false.
 */
package ru.aldera.hivetaxidriverapp.ui.order;

import ru.aldera.hivetaxidriverapp.ui.OrderBaseFragment;

public class V3FTaximetr extends OrderBaseFragment {

    public static OrderBaseFragment newInstance(long orderId) {
        return new V3FTaximetr().putArg("orderId", orderId);
    }

    public static OrderBaseFragment newInstanceRestoring(long orderId, boolean restoreOrderInfo) {
        return new V3FTaximetr().putArg("orderId", orderId).putArg("restoreOrderInfo", restoreOrderInfo);
    }
}
