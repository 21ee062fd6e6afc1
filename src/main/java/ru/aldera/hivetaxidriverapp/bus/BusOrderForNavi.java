/*
 * Bus event carrying one OrderInfo, held by reference rather than copied.
 */
package ru.aldera.hivetaxidriverapp.bus;

import ru.aldera.hivetaxidriverapp.order.OrderInfo;

public class BusOrderForNavi {

    public final OrderInfo item;

    public BusOrderForNavi(OrderInfo item) {
        this.item = item;
    }
}
