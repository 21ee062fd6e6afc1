/*
 * Looks up a drawable by resource id through the application context.
 */
package ru.aldera.hivetaxidriverapp.utils;

import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;

import ru.aldera.hivetaxidriverapp.App;

public class ResourceUtils {

    public static Drawable getDrawable(int id) {
        return ContextCompat.getDrawable(App.instance, id);
    }
}
