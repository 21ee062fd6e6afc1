package ru.aldera.hivetaxidriverapp.yandex_google_maps;

/** A map that can be asked for its route again. */
public interface MapRefreshListener {
    void refreshRoute();
}
