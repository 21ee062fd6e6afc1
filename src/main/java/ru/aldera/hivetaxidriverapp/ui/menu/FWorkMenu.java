/*
 * A menu screen fragment whose factory sets no arguments.
 */
package ru.aldera.hivetaxidriverapp.ui.menu;

import ru.aldera.hivetaxidriverapp.ui.OrderBaseFragment;

public class FWorkMenu extends OrderBaseFragment {

    public static OrderBaseFragment newInstance() {
        return new FWorkMenu();
    }
}
