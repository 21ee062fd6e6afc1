/*
 * Declares an empty tariff option type with no fields or methods.
 */
package ru.aldera.hivetaxidriverapp.network.models;

public class WS_TariffOption {
}
