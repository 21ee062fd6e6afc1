/*
 * Builds the app update dialog screen, which takes no arguments of its own.
 */
package ru.aldera.hivetaxidriverapp.ui.window;

import ru.aldera.hivetaxidriverapp.ui.OrderBaseFragment;

public class FUpdAppDialog extends OrderBaseFragment {

    public static OrderBaseFragment newInstance() {
        return new FUpdAppDialog();
    }
}
