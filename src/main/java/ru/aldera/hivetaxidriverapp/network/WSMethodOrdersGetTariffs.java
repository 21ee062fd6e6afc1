/*
 * Fetches the tariff list from orders/tariffs and, on the main thread, stores it as the driver
 * info's tariffs; the TypeToken keeps the list's element type for Gson.
 */
package ru.aldera.hivetaxidriverapp.network;

import com.google.gson.reflect.TypeToken;

import java.util.List;

import ru.aldera.hivetaxidriverapp.AppData;
import ru.aldera.hivetaxidriverapp.network.models.WS_TariffDTO;

public class WSMethodOrdersGetTariffs {

    public static void request() {
        WsClient.<List<WS_TariffDTO>>call("orders/tariffs", null, new TypeToken<List<WS_TariffDTO>>() {}.getType(),
                tariffs -> AppData.getDriverInfo().tariffs = tariffs);
    }
}
