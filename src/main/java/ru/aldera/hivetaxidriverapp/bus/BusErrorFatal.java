/*
 * Empty bus event, posted and matched purely by its type.
 */
package ru.aldera.hivetaxidriverapp.bus;

public class BusErrorFatal {
}
