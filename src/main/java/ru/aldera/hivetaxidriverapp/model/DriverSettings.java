package ru.aldera.hivetaxidriverapp.model;

import ru.aldera.hivetaxidriverapp.App;

/** Settings the server gives the driver; the server time runs on from the moment it came. */
public class DriverSettings {

    public long serverTime;
    public float maxOrderDistance;
    public transient long receivedAt;

    public long getServerTime() {
        long now = App.instance.currentTimeMillis();
        return serverTime == 0 ? now : serverTime + (now - receivedAt);
    }

    public float getMaxOrderDistance() {
        return maxOrderDistance;
    }
}
