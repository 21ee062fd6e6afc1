package ru.aldera.hivetaxidriverapp.model;

import java.util.List;

import ru.aldera.hivetaxidriverapp.network.models.geometry.WS_GeometryConditions;

public class Geometry {

    /**
     * Id of the first zone whose outer ring holds the point, else 0. The rings are [lng, lat]
     * pairs; the test counts crossings of a ray going east from the point.
     */
    public long findZoneId(float lat, float lng, List<WS_GeometryConditions> conditions) {
        if (conditions != null) {
            for (WS_GeometryConditions cond : conditions) {
                if (cond.polygon != null && cond.polygon.coordinates != null
                        && !cond.polygon.coordinates.isEmpty()
                        && contains(cond.polygon.coordinates.get(0), lat, lng)) {
                    return cond.id;
                }
            }
        }
        return 0;
    }

    private static boolean contains(List<List<Double>> ring, double lat, double lng) {
        boolean inside = false;
        for (int i = 0, j = ring.size() - 1; i < ring.size(); j = i++) {
            double xi = ring.get(i).get(0), yi = ring.get(i).get(1);
            double xj = ring.get(j).get(0), yj = ring.get(j).get(1);
            if ((yi > lat) != (yj > lat) && lng < (xj - xi) * (lat - yi) / (yj - yi) + xi) {
                inside = !inside;
            }
        }
        return inside;
    }
}
