/*
 * Server-given app settings whose defaults hold until WSDriverInfoGet replaces the whole object:
 * no cost correction, night mode off, map zoom 15.
 */
package ru.aldera.hivetaxidriverapp.model;

import ru.aldera.hivetaxidriverapp.order.CostCorrectionMode;

public class Settings {

    public CostCorrectionMode costCorrectionMode = CostCorrectionMode.NO;
    public boolean nightMode;
    public int mapZoom = 15;

    public CostCorrectionMode getCostCorrectionMode() {
        return costCorrectionMode;
    }

    public boolean isNightMode() {
        return nightMode;
    }

    public int getMapZoom() {
        return mapZoom;
    }
}
