package ru.aldera.hivetaxidriverapp;

public class MapConfig {

    /** Tile server address; a leading "/" means a path on the server host. */
    public static String tileServerUrl = "/tiles/";
}
