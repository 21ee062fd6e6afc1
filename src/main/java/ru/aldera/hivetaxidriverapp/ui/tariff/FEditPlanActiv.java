/*
 * Builds the plan editing screen, passing the plan id and a base URL as fragment arguments.
 */
package ru.aldera.hivetaxidriverapp.ui.tariff;

import ru.aldera.hivetaxidriverapp.ui.OrderBaseFragment;

public class FEditPlanActiv extends OrderBaseFragment {

    public static OrderBaseFragment newInstance(int planId, String baseUrl) {
        return new FEditPlanActiv().putArg("planId", planId).putArg("baseUrl", baseUrl);
    }
}
