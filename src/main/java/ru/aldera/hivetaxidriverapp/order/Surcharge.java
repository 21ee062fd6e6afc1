package ru.aldera.hivetaxidriverapp.order;

public class Surcharge {

    public String name;
    public float amount;

    public Surcharge(String name, float amount) {
        this.name = name;
        this.amount = amount;
    }

    /**
     * zoneId is ignored, so both constructors build identical objects.
     */
    public Surcharge(int zoneId, String name, float amount) {
        this.name = name;
        this.amount = amount;
    }
}
