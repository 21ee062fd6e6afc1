/*
 * Mutable driver state filled from the server: status stays -1 until WSDriverInfoGet sets it, plus
 * car, options flag and tariffs, and the one order list that the session and AppContext share.
 */
package ru.aldera.hivetaxidriverapp.model;

import java.util.List;

import ru.aldera.hivetaxidriverapp.network.models.WS_Car;
import ru.aldera.hivetaxidriverapp.network.models.WS_TariffDTO;

public class DriverInfo {

    public int status = -1;
    public boolean initialized;
    public final OrderList orderList = new OrderList();
    public Session session = new Session(orderList);
    public WS_Car car;
    public boolean carOptionsEnabled;
    public List<WS_TariffDTO> tariffs;

    public WS_Car getCar() {
        return car;
    }

    public boolean isCarOptionsEnabled() {
        return carOptionsEnabled;
    }
}
