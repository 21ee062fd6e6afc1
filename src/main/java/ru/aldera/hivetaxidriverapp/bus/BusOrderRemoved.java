package ru.aldera.hivetaxidriverapp.bus;

public class BusOrderRemoved {

    public final long orderId;
    /** 1: removed on the driver's request, 2: removed by the dispatcher. */
    public final int channel;
    public final boolean finishRequested;

    public BusOrderRemoved(long orderId, int channel, boolean finishRequested) {
        this.orderId = orderId;
        this.channel = channel;
        this.finishRequested = finishRequested;
    }
}
