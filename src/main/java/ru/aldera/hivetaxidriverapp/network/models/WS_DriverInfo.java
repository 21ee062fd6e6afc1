/*
 * Driver state: status code, car, whether car options are enabled, stand id, driver settings and
 * general settings.
 */
package ru.aldera.hivetaxidriverapp.network.models;

import ru.aldera.hivetaxidriverapp.model.DriverSettings;
import ru.aldera.hivetaxidriverapp.model.Settings;

public class WS_DriverInfo {

    public int status;
    public WS_Car car;
    public boolean carOptionsEnabled;
    public long standId;
    public DriverSettings driverSettings;
    public Settings settings;
}
