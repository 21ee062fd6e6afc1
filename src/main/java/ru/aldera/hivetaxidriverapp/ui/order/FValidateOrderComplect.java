/*
 * Builds the screen for one order's id together with an edit flag, both stored as fragment
 * arguments.
 */
package ru.aldera.hivetaxidriverapp.ui.order;

import ru.aldera.hivetaxidriverapp.ui.OrderBaseFragment;

public class FValidateOrderComplect extends OrderBaseFragment {

    public static OrderBaseFragment newInstance(long orderId, boolean edit) {
        return new FValidateOrderComplect().putArg("orderId", orderId).putArg("edit", edit);
    }
}
