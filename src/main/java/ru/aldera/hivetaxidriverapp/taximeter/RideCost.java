package ru.aldera.hivetaxidriverapp.taximeter;

/** A ride's running cost: its params, which change with the zone, and its start time. */
public class RideCost {

    public CostParams params;
    public long startTime;

    public RideCost(CostParams params) {
        this.params = params;
    }

    public void start(CostParams params, long time) {
        this.params = params;
        this.startTime = time;
    }

    public void updateParams(CostParams params) {
        this.params = params;
    }
}
