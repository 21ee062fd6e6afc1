package ru.aldera.hivetaxidriverapp.network.models.geometry;

import ru.aldera.hivetaxidriverapp.network.models.WS_Polygon;

/** A tariff zone: its polygon and the tariff values that apply inside it. */
public class WS_GeometryConditions {

    public long id;
    public int calcTypeId;
    public Props props;
    public WS_Polygon polygon;
    public float costIdle;
    public float minimalka;
    public float costDist;
    public float costTime;
    public int minimalkaType;

    public static class Props {
        public String name;
    }
}
