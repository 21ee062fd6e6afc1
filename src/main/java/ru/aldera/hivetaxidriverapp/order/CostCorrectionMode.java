package ru.aldera.hivetaxidriverapp.order;

/** How far the driver may correct a ride's cost. */
public enum CostCorrectionMode {
    NO, YES, ONLY_MORE, ONLY_LESS
}
