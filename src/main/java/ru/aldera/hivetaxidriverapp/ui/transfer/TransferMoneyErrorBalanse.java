/*
 * Builds the transfer error screen, passing the price, balance and money id as fragment arguments.
 */
package ru.aldera.hivetaxidriverapp.ui.transfer;

import ru.aldera.hivetaxidriverapp.ui.OrderBaseFragment;

public class TransferMoneyErrorBalanse extends OrderBaseFragment {

    public static OrderBaseFragment newInstance(float price, float balance, long moneyId) {
        return new TransferMoneyErrorBalanse().putArg("price", price).putArg("balance", balance).putArg("moneyId", moneyId);
    }
}
