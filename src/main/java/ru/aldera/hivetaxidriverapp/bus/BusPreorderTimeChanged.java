/*
 * Bus event carrying only an order id, not the order itself.
 */
package ru.aldera.hivetaxidriverapp.bus;

public class BusPreorderTimeChanged {

    public final long orderId;

    public BusPreorderTimeChanged(long orderId) {
        this.orderId = orderId;
    }
}
