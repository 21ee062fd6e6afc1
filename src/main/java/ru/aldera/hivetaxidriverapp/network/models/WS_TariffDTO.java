/*
 * A tariff: its base rates, its minimal-cost settings and its speed limit, plus zone conditions
 * that findCondition searches by id.
 */
package ru.aldera.hivetaxidriverapp.network.models;

import java.util.List;

import ru.aldera.hivetaxidriverapp.network.models.geometry.WS_GeometryConditions;

/**
 * The per-zone getters take the zone's condition when the tariff has one for that zone, else the
 * tariff's own value.
 */
public class WS_TariffDTO {

    public long id;
    public int typeId;
    public List<WS_GeometryConditions> conditions;
    public float costIdle;
    public float minimalka;
    public float costDist;
    public float costTime;
    public float speedLimit;
    public int minimalkaType;
    public int calcTypeId;

    /**
     * Linear scan: when ids repeat, the first condition with the id wins, and a null list or no
     * match gives null.
     */
    public WS_GeometryConditions findCondition(long zoneId) {
        if (conditions != null) {
            for (WS_GeometryConditions cond : conditions) {
                if (cond.id == zoneId) {
                    return cond;
                }
            }
        }
        return null;
    }

    public float getCostIdle(long zoneId) {
        WS_GeometryConditions cond = findCondition(zoneId);
        return cond != null ? cond.costIdle : costIdle;
    }

    public float getMinimalka(long zoneId) {
        WS_GeometryConditions cond = findCondition(zoneId);
        return cond != null ? cond.minimalka : minimalka;
    }

    /**
     * A matched zone supplies its own value even when it is zero. Example: base costDist 15 and
     * zone 7 with costDist 20, so zone 7 gives 20 and zone 3 gives 15.
     */
    public float getCostDist(long zoneId) {
        WS_GeometryConditions cond = findCondition(zoneId);
        return cond != null ? cond.costDist : costDist;
    }

    public float getCostTime(long zoneId) {
        WS_GeometryConditions cond = findCondition(zoneId);
        return cond != null ? cond.costTime : costTime;
    }

    public int getMinimalkaType(long zoneId) {
        WS_GeometryConditions cond = findCondition(zoneId);
        return cond != null ? cond.minimalkaType : minimalkaType;
    }

    public int getCalcType(long zoneId) {
        WS_GeometryConditions cond = findCondition(zoneId);
        return cond != null ? cond.calcTypeId : calcTypeId;
    }

    /**
     * The speed limit has no zone variant; it is always the tariff's own.
     */
    public float getSpeedLimit() {
        return speedLimit;
    }
}
