/*
 * A modifier with its kind and its BigDecimal amount.
 */
package ru.aldera.hivetaxidriverapp.network.models;

import java.math.BigDecimal;

public class ModifierValue {

    /** "add" or "multiply". */
    public String type;
    public BigDecimal value;
}
