/*
 * Reply of a ride recount: the check lines, the total, the bonuses used and the sum to pay.
 */
package ru.aldera.hivetaxidriverapp.network.models;

import java.math.BigDecimal;
import java.util.List;

public class WS_OrderReestimate {

    public List<ResultCheckItem> check;
    public BigDecimal total;
    public BigDecimal usedBonuses;
    public BigDecimal toPay;

    /** A missing amount reads as "0". */
    public String bigDecimalToString(BigDecimal value) {
        // toPlainString avoids exponents, so 1E+3 prints as 1000.
        return value == null ? "0" : value.toPlainString();
    }
}
