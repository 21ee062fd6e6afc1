package com.aldera.lib.tariff;

import java.io.Serializable;
import java.math.BigDecimal;

/** The taximeter's money state at the end of a ride. */
public class TaximeterFsmState implements Serializable {

    public BigDecimal estimatedCost;
    public BigDecimal minCost;
}
