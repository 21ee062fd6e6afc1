/*
 * Empty marker class posted on the bus as a signal.
 */
package ru.aldera.hivetaxidriverapp.bus;

public class BusInitThemeAuto {
}
