/*
 * A car, given by its name and its list of options.
 */
package ru.aldera.hivetaxidriverapp.network.models;

import java.util.List;

public class WS_Car {

    public String name;
    public List<WS_CarOption> optionList;
}
