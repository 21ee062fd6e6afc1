package ru.aldera.hivetaxidriverapp.bus;

public class BusUpdateOrderStatusResult {

    public final long orderId;
    /** The status request's result, such as "complete". */
    public final String ignored;

    public BusUpdateOrderStatusResult(long orderId, String ignored) {
        this.orderId = orderId;
        this.ignored = ignored;
    }
}
