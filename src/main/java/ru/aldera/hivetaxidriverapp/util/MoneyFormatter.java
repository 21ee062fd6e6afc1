/*
 * Resolves colours, dp sizes and drawables against the application context, so callers need no
 * activity. BaseMapFragment uses dpToPx and getColor from here to size and colour its map markers.
 */
package ru.aldera.hivetaxidriverapp.util;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;

import ru.aldera.hivetaxidriverapp.App;

/** The map's drawing helpers. */
public class MoneyFormatter {

    public static int getColor(int id) {
        return ContextCompat.getColor(App.instance, id);
    }

    /** The drawable drawn into a bitmap of width by height dp. */
    public static Bitmap createBitmap(int width, int height, int drawableId) {
        // Width and height are given in dp; at density 2.0, createBitmap(24, 32, id) gives a 48 by
        // 64 pixel ARGB bitmap.
        Bitmap bitmap = Bitmap.createBitmap(dpToPx(width), dpToPx(height), Bitmap.Config.ARGB_8888);
        Drawable drawable = ContextCompat.getDrawable(App.instance, drawableId);
        // The drawable is stretched to fill the whole bitmap.
        drawable.setBounds(0, 0, bitmap.getWidth(), bitmap.getHeight());
        drawable.draw(new Canvas(bitmap));
        return bitmap;
    }

    public static int dpToPx(int dp) {
        // The result is rounded to the nearest pixel; for example, 15 dp at density 1.5 is 22.5,
        // which rounds to 23.
        return Math.round(dp * App.instance.getResources().getDisplayMetrics().density);
    }
}
