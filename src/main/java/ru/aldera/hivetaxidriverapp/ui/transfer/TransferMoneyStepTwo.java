/*
 * Builds the second transfer step. The amount and moneyId travel as strings, and countBonus is a
 * boxed Float.
 */
package ru.aldera.hivetaxidriverapp.ui.transfer;

import ru.aldera.hivetaxidriverapp.ui.OrderBaseFragment;

public class TransferMoneyStepTwo extends OrderBaseFragment {

    public static OrderBaseFragment newInstance(String amount, long timeInterval, Float countBonus, String moneyId) {
        return new TransferMoneyStepTwo().putArg("amount", amount).putArg("timeInterval", timeInterval).putArg("countBonus", countBonus).putArg("moneyId", moneyId);
    }
}
