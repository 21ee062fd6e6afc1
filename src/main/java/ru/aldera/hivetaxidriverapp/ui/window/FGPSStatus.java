/*
 * Builds the GPS status screen with no arguments; its behaviour comes from the base fragment.
 */
package ru.aldera.hivetaxidriverapp.ui.window;

import ru.aldera.hivetaxidriverapp.ui.OrderBaseFragment;

public class FGPSStatus extends OrderBaseFragment {

    public static OrderBaseFragment newInstance() {
        return new FGPSStatus();
    }
}
