/*
 * A payments screen fragment whose factory sets no arguments.
 */
package ru.aldera.hivetaxidriverapp.ui.money;

import ru.aldera.hivetaxidriverapp.ui.OrderBaseFragment;

public class FPayments extends OrderBaseFragment {

    public static OrderBaseFragment newInstance() {
        return new FPayments();
    }
}
