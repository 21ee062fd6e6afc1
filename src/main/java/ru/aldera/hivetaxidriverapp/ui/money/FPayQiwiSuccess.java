/*
 * A screen that gets a phone number and an amount as strings; either one is left out when it is
 * null.
 */
package ru.aldera.hivetaxidriverapp.ui.money;

import ru.aldera.hivetaxidriverapp.ui.OrderBaseFragment;

public class FPayQiwiSuccess extends OrderBaseFragment {

    public static OrderBaseFragment newInstance(String phoneNumber, String amount) {
        return new FPayQiwiSuccess().putArg("phoneNumber", phoneNumber).putArg("amount", amount);
    }
}
