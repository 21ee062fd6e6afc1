/*
 * Bus event carrying an order id together with an integer order type.
 */
package ru.aldera.hivetaxidriverapp.bus;

public class BusWishShowOrder {

    public final long orderId;
    public final int orderType;

    public BusWishShowOrder(long orderId, int orderType) {
        this.orderId = orderId;
        this.orderType = orderType;
    }
}
