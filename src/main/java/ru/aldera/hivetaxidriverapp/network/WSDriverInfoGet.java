/*
 * Fetches "driver/info" with no body and copies the reply into DriverInfo, the session and
 * AppContext, then posts BusDriverInfoChanged so subscribers read the updated state.
 */
package ru.aldera.hivetaxidriverapp.network;

import ru.aldera.hivetaxidriverapp.App;
import ru.aldera.hivetaxidriverapp.AppContext;
import ru.aldera.hivetaxidriverapp.AppData;
import ru.aldera.hivetaxidriverapp.bus.BusDriverInfoChanged;
import ru.aldera.hivetaxidriverapp.model.DriverInfo;
import ru.aldera.hivetaxidriverapp.network.models.WS_DriverInfo;

/** The driver's status, car, stand and settings. */
public class WSDriverInfoGet {

    public static void request() {
        WsClient.<WS_DriverInfo>call("driver/info", null, WS_DriverInfo.class, info -> {
            DriverInfo driverInfo = AppData.getDriverInfo();
            driverInfo.status = info.status;
            driverInfo.car = info.car;
            driverInfo.carOptionsEnabled = info.carOptionsEnabled;
            // A null session skips the stand id; App.start builds a new session when it finds
            // none.
            if (driverInfo.session != null) {
                driverInfo.session.standId = info.standId;
            }
            if (info.driverSettings != null) {
                // The local receive time lets DriverSettings.getServerTime advance the server
                // time: server time 1000 received at local 5000 and read at local 8000 gives 4000.
                info.driverSettings.receivedAt = App.instance.currentTimeMillis();
                AppContext.getInstance().driverSettings = info.driverSettings;
            }
            if (info.settings != null) {
                // Replaced whole, not merged, so earlier values are not kept.
                AppContext.getInstance().settings = info.settings;
            }
            // Posted last, after every field is copied, so subscribers see the finished update.
            App.instance.getBus().post(new BusDriverInfoChanged());
        });
    }
}
