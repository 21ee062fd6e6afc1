/*
 * A screen that gets the chosen payment system as an argument; a null one is left out, because
 * putArg skips null values.
 */
package ru.aldera.hivetaxidriverapp.ui.money;

import ru.aldera.hivetaxidriverapp.network.WSPaymentGetCredentials;
import ru.aldera.hivetaxidriverapp.ui.OrderBaseFragment;

public class FPayQiwiSelectPhone extends OrderBaseFragment {

    public static OrderBaseFragment newInstance(WSPaymentGetCredentials.Payments paymentSystem) {
        return new FPayQiwiSelectPhone().putArg("paymentSystem", paymentSystem);
    }
}
