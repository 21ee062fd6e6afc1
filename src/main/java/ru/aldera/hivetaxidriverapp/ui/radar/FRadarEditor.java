/*
 * Builds the editor for one radar, identified by the radarId argument.
 */
package ru.aldera.hivetaxidriverapp.ui.radar;

import ru.aldera.hivetaxidriverapp.ui.OrderBaseFragment;

public class FRadarEditor extends OrderBaseFragment {

    public static OrderBaseFragment newInstance(int radarId) {
        return new FRadarEditor().putArg("radarId", radarId);
    }
}
