/*
 * One line of a ride check: its title and its cost.
 */
package ru.aldera.hivetaxidriverapp.network.models;

import java.math.BigDecimal;

public class ResultCheckItem {

    public String title;
    public BigDecimal cost;
}
