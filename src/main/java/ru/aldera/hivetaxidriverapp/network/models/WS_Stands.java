/*
 * Reply of the stands call: the stands and the driver's queue position.
 */
package ru.aldera.hivetaxidriverapp.network.models;

import java.util.ArrayList;

public class WS_Stands {

    public ArrayList<WS_TaxiStand> stands;
    public WS_StandsPosition position;
}
