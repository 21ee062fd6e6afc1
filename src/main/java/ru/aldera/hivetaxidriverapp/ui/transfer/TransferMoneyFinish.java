/*
 * Builds the transfer finish screen, which takes no arguments.
 */
package ru.aldera.hivetaxidriverapp.ui.transfer;

import ru.aldera.hivetaxidriverapp.ui.OrderBaseFragment;

public class TransferMoneyFinish extends OrderBaseFragment {

    public static OrderBaseFragment newInstance() {
        return new TransferMoneyFinish();
    }
}
