package ru.aldera.hivetaxidriverapp.network;

import java.io.Serializable;

public class WSPaymentGetCredentials {

    /** A payment system the driver can top up through. */
    public static class Payments implements Serializable {
    }
}
