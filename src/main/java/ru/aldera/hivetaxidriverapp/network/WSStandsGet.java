/*
 * Loads the taxi stands, stores the driver's queue position in the session and then posts the
 * stand list on the bus.
 */
package ru.aldera.hivetaxidriverapp.network;

import ru.aldera.hivetaxidriverapp.App;
import ru.aldera.hivetaxidriverapp.AppContext;
import ru.aldera.hivetaxidriverapp.bus.BusGotStandsList;
import ru.aldera.hivetaxidriverapp.network.models.WS_Stands;

/** The taxi stands and the driver's place at their own. */
public class WSStandsGet {

    public static void request() {
        WsClient.<WS_Stands>call("stands", null, WS_Stands.class, answer -> {
            // The position is stored before the post, so handlers of BusGotStandsList already see
            // it.
            AppContext.getSession().standsPosition = answer.position;
            App.instance.getBus().post(new BusGotStandsList(answer.stands));
        });
    }
}
