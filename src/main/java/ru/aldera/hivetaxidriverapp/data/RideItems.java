package ru.aldera.hivetaxidriverapp.data;

import java.util.ArrayList;
import java.util.List;

/** The check items of a ride: 13 is the loyalty amount, 22 the cost modifier. */
public class RideItems {

    public List<Item> list = new ArrayList<>();

    /** The value of that item, 0 without it. */
    public float getItemValue(int id) {
        for (Item item : list) {
            if (item.id == id) {
                return item.value;
            }
        }
        return 0;
    }

    public static class Item {
        public int id;
        public String title;
        public float value;
    }
}
