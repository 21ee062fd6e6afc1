/*
 * Opens an external navigator on the order's final route point. It sends a geo: view intent that
 * only the package chosen in the preferences may handle. When the order has no last point, nothing
 * is started.
 */
package ru.aldera.hivetaxidriverapp.ui.navi;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import com.google.android.gms.maps.model.LatLng;

import ru.aldera.hivetaxidriverapp.AppData;
import ru.aldera.hivetaxidriverapp.order.OrderInfo;

/** Hands the order's last point to the navigator app set in the preferences. */
public class NaviStarter {

    public static void start(OrderInfo order, Activity activity) {
        LatLng point = order.getLastPointLatLng();
        if (point != null) {
            // The same "lat,lng" text is used as both the centre and the query; for example,
            // 59.9,30.3 gives geo:59.9,30.3?q=59.9,30.3.
            String geo = point.latitude + "," + point.longitude;
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("geo:" + geo + "?q=" + geo));
            // Restricting the intent to one package means no app chooser is shown.
            intent.setPackage(AppData.getPreferences().getNavigatorApp());
            activity.startActivity(intent);
        }
    }
}
