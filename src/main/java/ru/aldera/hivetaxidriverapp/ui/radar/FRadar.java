/*
 * Builds the radar screen with no arguments; its behaviour comes from the base fragment.
 */
package ru.aldera.hivetaxidriverapp.ui.radar;

import ru.aldera.hivetaxidriverapp.ui.OrderBaseFragment;

public class FRadar extends OrderBaseFragment {

    public static OrderBaseFragment newInstance() {
        return new FRadar();
    }
}
