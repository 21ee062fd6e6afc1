/*
 * A screen that gets an order id and a fullScreen flag as its arguments.
 */
package ru.aldera.hivetaxidriverapp.ui;

public class FExtraOrderOfferPopup extends OrderBaseFragment {

    public static OrderBaseFragment newInstance(long orderId, boolean fullScreen) {
        return new FExtraOrderOfferPopup().putArg("orderId", orderId).putArg("fullScreen", fullScreen);
    }
}
