/*
 * Bus event carrying a corrected cost as a BigDecimal to subscribers.
 */
package ru.aldera.hivetaxidriverapp.bus;

import java.math.BigDecimal;

public class BusCorrectSumm {

    public final BigDecimal correctedCost;

    public BusCorrectSumm(BigDecimal correctedCost) {
        this.correctedCost = correctedCost;
    }
}
