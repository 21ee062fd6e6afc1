/*
 * Compares statuses 0–7 by a fixed rank table rather than numerically, so status 7 ranks between
 * statuses 1 and 2.
 */
package ru.aldera.hivetaxidriverapp.order;

public class StatusRank {

    public boolean changed;
    public int priority;
    private static int[] rank = {0, 1, 3, 4, 5, 6, 7, 2};


    public StatusRank() {
        this.changed = false;
        this.priority = 0;
    }

    public static int compareStatus(int s1, int s2) {
        if (s1 == s2) {
            return 0;
        } else {
            return rank[s1] > rank[s2] ? 1 : -1;
        }
    }
}
