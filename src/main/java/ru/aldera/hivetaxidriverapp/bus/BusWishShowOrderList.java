/*
 * Bus event carrying just an integer order type.
 */
package ru.aldera.hivetaxidriverapp.bus;

public class BusWishShowOrderList {

    public final int orderType;

    public BusWishShowOrderList(int orderType) {
        this.orderType = orderType;
    }
}
