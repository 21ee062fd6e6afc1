package ru.aldera.hivetaxidriverapp.network.models;

import java.util.List;

/** GeoJSON polygon: rings of [lng, lat] pairs, the outer ring first. */
public class WS_Polygon {

    public List<List<List<Double>>> coordinates;
}
