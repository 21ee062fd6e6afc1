/*
 * Bus event carrying the text of a toast to display.
 */
package ru.aldera.hivetaxidriverapp.bus;

public class BusShowToast {

    public final String text;

    public BusShowToast(String text) {
        this.text = text;
    }
}
