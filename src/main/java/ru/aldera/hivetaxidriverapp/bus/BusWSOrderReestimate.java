/*
 * Bus event wrapping one order reestimate reply object, passed on as received.
 */
package ru.aldera.hivetaxidriverapp.bus;

import ru.aldera.hivetaxidriverapp.network.models.WS_OrderReestimate;

public class BusWSOrderReestimate {

    public final WS_OrderReestimate wsOrderReestimate;

    public BusWSOrderReestimate(WS_OrderReestimate wsOrderReestimate) {
        this.wsOrderReestimate = wsOrderReestimate;
    }
}
