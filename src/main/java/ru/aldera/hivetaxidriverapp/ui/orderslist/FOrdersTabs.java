/*
 * Builds the orders list screen, storing the tab index to open as the tab argument.
 */
package ru.aldera.hivetaxidriverapp.ui.orderslist;

import ru.aldera.hivetaxidriverapp.ui.OrderBaseFragment;

public class FOrdersTabs extends OrderBaseFragment {

    public static OrderBaseFragment newInstance(int tab) {
        return new FOrdersTabs().putArg("tab", tab);
    }
}
