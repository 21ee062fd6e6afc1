/*
 * Builds the tariff selection screen, passing the tariff number as the tariff argument.
 */
package ru.aldera.hivetaxidriverapp.ui.tariff;

import ru.aldera.hivetaxidriverapp.ui.OrderBaseFragment;

public class FSetTariff extends OrderBaseFragment {

    public static OrderBaseFragment newInstance(int tariff) {
        return new FSetTariff().putArg("tariff", tariff);
    }
}
