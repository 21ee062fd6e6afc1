package ru.aldera.hivetaxidriverapp.data;

import com.aldera.lib.tariff.TaximeterFsmState;

import java.math.BigDecimal;

import ru.aldera.hivetaxidriverapp.network.WsClient;

/** One ride of an order, as the taximeter ends it. */
public class RideData {

    public long tariffId;
    public int tariffType;
    public int rideType;
    public long zoneId;
    public Float bonusAmount;
    public boolean cashless;
    /** A locked ride's cost can't be corrected. */
    public boolean locked;
    public RideItems items = new RideItems();
    /** The taximeter state; serialize() leaves it out, so it travels apart. */
    public transient TaximeterFsmState money;

    public String serialize() {
        return WsClient.GSON.toJson(this);
    }

    public static RideData fromString(String json) {
        return WsClient.GSON.fromJson(json, RideData.class);
    }

    public BigDecimal getEstimatedCost() {
        return money == null ? null : money.estimatedCost;
    }

    public BigDecimal getMinCost() {
        return money == null ? null : money.minCost;
    }
}
