/*
 * Posted by WSAddressGetRoute's callback with the route parts parsed from the server's reply.
 */
package ru.aldera.hivetaxidriverapp.bus;

import java.util.List;

import ru.aldera.hivetaxidriverapp.network.models.WS_RoutePartInfo;

public class BusResultWSAddressGetRoute {

    public final List<WS_RoutePartInfo> result;

    public BusResultWSAddressGetRoute(List<WS_RoutePartInfo> result) {
        this.result = result;
    }
}
