package ru.aldera.hivetaxidriverapp.taximeter;

public class TariffCostParams extends CostParams {

    public float distance;
    public float duration;
    public CostRate distanceRate;
    public CostRate timeRate;
    public float idleCost;
    /** 1: idle time counts below speedLimit, 0: it doesn't. */
    public int speedLimitMode;
    public float speedLimit;
    public float minimalCost;
    public float extraCost;
    /** 0: none, 1 and 2: the tariff's two kinds of minimal cost. */
    public int minimalType;
}
