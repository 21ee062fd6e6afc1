/*
 * An order route, held as a list of addresses in route order.
 */
package ru.aldera.hivetaxidriverapp.network.models;

import java.util.List;

public class WS_Route {

    public List<WS_Address> route;
}
