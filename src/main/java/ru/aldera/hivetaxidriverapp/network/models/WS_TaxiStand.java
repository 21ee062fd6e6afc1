/*
 * A taxi stand: its id, name, queue size and area polygon.
 */
package ru.aldera.hivetaxidriverapp.network.models;

public class WS_TaxiStand {

    public long id;
    public String name;
    public int queueSize;
    public WS_Polygon polygon;
}
