/*
 * Posted by WSCarFleetNews with the articles parsed from the server's news reply.
 */
package ru.aldera.hivetaxidriverapp.bus;

import java.util.ArrayList;

import ru.aldera.hivetaxidriverapp.network.models.WS_Article;

public class BusWSCarFleetNews {

    public final ArrayList<WS_Article> result;

    public BusWSCarFleetNews(ArrayList<WS_Article> result) {
        this.result = result;
    }
}
