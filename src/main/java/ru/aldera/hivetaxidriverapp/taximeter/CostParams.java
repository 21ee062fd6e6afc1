package ru.aldera.hivetaxidriverapp.taximeter;

/** What a ride cost is counted from. */
public class CostParams {

    public long zoneId;
}
