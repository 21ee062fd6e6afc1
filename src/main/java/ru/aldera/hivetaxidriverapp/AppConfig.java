package ru.aldera.hivetaxidriverapp;

public class AppConfig {

    /** Services the app relies on; each "Google" entry shows the Google services dialog. */
    public static String[] services = {};
}
