/*
 * Sends the waypoints to the server's "route" call and posts the parsed parts as
 * BusResultWSAddressGetRoute on the app bus.
 */
package ru.aldera.hivetaxidriverapp.network;

import com.google.android.gms.maps.model.LatLng;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.List;

import ru.aldera.hivetaxidriverapp.App;
import ru.aldera.hivetaxidriverapp.bus.BusResultWSAddressGetRoute;
import ru.aldera.hivetaxidriverapp.network.models.WS_RoutePartInfo;

/** The route through the waypoints, one part per leg. */
public class WSAddressGetRoute {

    public static void request(List<LatLng> waypoints) {
        List<double[]> points = new ArrayList<>();
        for (LatLng point : waypoints) {
            // Each point is sent as [longitude, latitude], the reverse of LatLng's order:
            // LatLng(10.0, 20.0) goes out as [20.0, 10.0].
            points.add(new double[]{point.longitude, point.latitude});
        }
        // The TypeToken keeps the element type past erasure so Gson builds WS_RoutePartInfo
        // objects, not generic maps.
        WsClient.<List<WS_RoutePartInfo>>call("route", WsClient.body("waypoints", points),
                new TypeToken<ArrayList<WS_RoutePartInfo>>() {}.getType(),
                parts -> App.instance.getBus().post(new BusResultWSAddressGetRoute(parts)));
    }
}
