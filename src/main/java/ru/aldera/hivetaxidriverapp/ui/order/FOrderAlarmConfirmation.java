/*
 * Builds the alarm confirmation screen for one order, storing its id under the orderId argument.
 */
package ru.aldera.hivetaxidriverapp.ui.order;

import ru.aldera.hivetaxidriverapp.ui.OrderBaseFragment;

public class FOrderAlarmConfirmation extends OrderBaseFragment {

    public static OrderBaseFragment newInstance(long orderId) {
        return new FOrderAlarmConfirmation().putArg("orderId", orderId);
    }
}
