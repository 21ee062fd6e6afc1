/*
 * Builds the push news screen for one push type, stored as the typePush argument.
 */
package ru.aldera.hivetaxidriverapp.ui.push;

import ru.aldera.hivetaxidriverapp.ui.OrderBaseFragment;

public class FPushNews extends OrderBaseFragment {

    public static OrderBaseFragment newInstance(int typePush) {
        return new FPushNews().putArg("typePush", typePush);
    }
}
