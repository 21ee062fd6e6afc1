package ru.aldera.hivetaxidriverapp.order;

public class Surcharge {

    public String name;
    public float amount;

    public Surcharge(String name, float amount) {
        this.name = name;
        this.amount = amount;
    }

    /**
     * zone_id is ignored, so both constructors build identical objects.
     */
    public Surcharge(int zone_id, String name, float amount) {
        this.name = name;
        this.amount = amount;
    }
}
