package ru.aldera.hivetaxidriverapp.network.models;

/** The driver's place in the queue of their stand. */
public class WS_StandsPosition {

    private long id;
    private int position;
    private int queueSize;

    public long getId() {
        return id;
    }

    public int getPosition() {
        return position;
    }

    public int getQueueSize() {
        return queueSize;
    }
}
