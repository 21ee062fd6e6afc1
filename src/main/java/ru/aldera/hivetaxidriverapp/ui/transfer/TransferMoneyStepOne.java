/*
 * Builds the first transfer step, passing the price and time interval as fragment arguments.
 */
package ru.aldera.hivetaxidriverapp.ui.transfer;

import ru.aldera.hivetaxidriverapp.ui.OrderBaseFragment;

public class TransferMoneyStepOne extends OrderBaseFragment {

    public static OrderBaseFragment newInstance(float price, long timeInterval) {
        return new TransferMoneyStepOne().putArg("price", price).putArg("timeInterval", timeInterval);
    }
}
