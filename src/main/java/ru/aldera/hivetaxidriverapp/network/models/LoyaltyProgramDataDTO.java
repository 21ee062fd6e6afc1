/*
 * Loyalty program data holding one discount, with its kind and amount.
 */
package ru.aldera.hivetaxidriverapp.network.models;

import java.math.BigDecimal;

public class LoyaltyProgramDataDTO {

    public Discount discount;

    public static class Discount {
        /** "fixed" or "percent". */
        public String type;
        public BigDecimal value;
    }
}
