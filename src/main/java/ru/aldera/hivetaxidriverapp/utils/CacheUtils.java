package ru.aldera.hivetaxidriverapp.utils;

import java.io.File;

import ru.aldera.hivetaxidriverapp.App;

public class CacheUtils {

    /** The app's cache file, dropped each time the work screen comes to the front. */
    public static String getCacheFilePath() {
        return new File(App.instance.getCacheDir(), "cache.tmp").getPath();
    }
}
