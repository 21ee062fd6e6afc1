/*
 * Bus event carrying an integer screen code.
 */
package ru.aldera.hivetaxidriverapp.bus;

public class BusWorkScreenChanged {

    public final int screen;

    public BusWorkScreenChanged(int screen) {
        this.screen = screen;
    }
}
