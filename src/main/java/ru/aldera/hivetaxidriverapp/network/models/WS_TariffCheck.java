/*
 * A tariff check with a nullable total, a completion flag and its detail items.
 */
package ru.aldera.hivetaxidriverapp.network.models;

import java.util.ArrayList;
import java.util.List;

public class WS_TariffCheck {

    public Float total;
    public boolean complete;
    public List<Item> details = new ArrayList<>();

    public boolean isComplete() {
        return complete;
    }

    /**
     * Returns the first item with that id, or null; a fresh check starts with an empty list.
     */
    public Item findItem(int id) {
        for (Item item : details) {
            if (item.id == id) {
                return item;
            }
        }
        return null;
    }

    public static class Item {
        public long id;
    }
}
