package ru.aldera.hivetaxidriverapp.taximeter;

/** A cost per unit (kilometre or minute); no rate charges nothing. */
public class CostRate {

    public final float value;

    public CostRate() {
        this(0);
    }

    public CostRate(float value) {
        this.value = value;
    }
}
