/*
 * One car option, identified by its id and its name.
 */
package ru.aldera.hivetaxidriverapp.network.models;

public class WS_CarOption {

    public long id;
    public String name;
}
