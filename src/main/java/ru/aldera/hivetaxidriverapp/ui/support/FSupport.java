/*
 * Builds the support screen with no arguments of its own.
 */
package ru.aldera.hivetaxidriverapp.ui.support;

import ru.aldera.hivetaxidriverapp.ui.OrderBaseFragment;

public class FSupport extends OrderBaseFragment {

    public static OrderBaseFragment newInstance() {
        return new FSupport();
    }
}
