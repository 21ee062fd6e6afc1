/*
 * Builds a V4FpayCard screen with no arguments, so all its behaviour comes from OrderBaseFragment.
 */
package ru.aldera.hivetaxidriverapp.ui.money.tinkoff;

import ru.aldera.hivetaxidriverapp.ui.OrderBaseFragment;

public class V4FpayCard extends OrderBaseFragment {

    public static OrderBaseFragment newInstance() {
        return new V4FpayCard();
    }
}
