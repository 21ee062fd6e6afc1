/*
 * Keeps one RideCost per string key in a map; getInstance makes a new, empty manager whenever
 * App.instance has changed since the last one was made.
 */
package ru.aldera.hivetaxidriverapp.taximeter;

import java.util.HashMap;
import java.util.Map;

import ru.aldera.hivetaxidriverapp.App;

/** The app's ride costs by key. */
public class RideCostManager {

    private static RideCostManager instance;
    private final App app = App.instance;
    private final Map<String, RideCost> costs = new HashMap<>();

    public static synchronized RideCostManager getInstance() {
        if (instance == null || instance.app != App.instance) {
            instance = new RideCostManager();
        }
        return instance;
    }

    public RideCost get(String key) {
        return costs.get(key);
    }

    /**
     * An existing cost under the same key is replaced; get on an unknown key returns null.
     */
    public RideCost create(String key, CostParams params) {
        RideCost cost = new RideCost(params);
        costs.put(key, cost);
        return cost;
    }
}
