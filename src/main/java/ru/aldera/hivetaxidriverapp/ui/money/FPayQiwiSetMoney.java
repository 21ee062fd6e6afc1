/*
 * A screen that gets a phone number, a payment system id and a list of limit strings. The boxed id
 * is always stored, while a null number or null list is skipped.
 */
package ru.aldera.hivetaxidriverapp.ui.money;

import java.util.ArrayList;

import ru.aldera.hivetaxidriverapp.ui.OrderBaseFragment;

public class FPayQiwiSetMoney extends OrderBaseFragment {

    public static OrderBaseFragment newInstance(String phoneNumber, long paymentSystemId, ArrayList<String> limits) {
        return new FPayQiwiSetMoney().putArg("phoneNumber", phoneNumber).putArg("paymentSystemId", paymentSystemId).putArg("limits", limits);
    }
}
