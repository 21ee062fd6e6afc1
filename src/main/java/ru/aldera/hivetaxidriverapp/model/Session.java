package ru.aldera.hivetaxidriverapp.model;

import ru.aldera.hivetaxidriverapp.network.models.WS_StandsPosition;

/** The driver's work session: the order list and the stand the driver stands at (-1: none). */
public class Session {

    public final OrderList orders;
    public long standId = -1;
    public WS_StandsPosition standsPosition;

    public Session(OrderList orders) {
        this.orders = orders;
    }
}
