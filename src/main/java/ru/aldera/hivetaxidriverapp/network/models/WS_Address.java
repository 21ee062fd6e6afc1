package ru.aldera.hivetaxidriverapp.network.models;

public class WS_Address {

    public long id;
    public String title;
    /** Position of the address in the edited route, from 1. */
    public int idEdit;

    public WS_Address(long id) {
        this.id = id;
    }
}
