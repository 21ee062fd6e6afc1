/*
 * Supplies shared plumbing for map fragments. Fluent setters store arguments and the layout on the
 * base fragment, and a callback hides or recentres the osmdroid map view. Marker bitmaps are drawn
 * as filled circles with centred text, sized through the dp helper in util's MoneyFormatter. Route
 * requests are forwarded to WSAddressGetRoute, and the last location comes from the app's GPS
 * service.
 */
package ru.aldera.hivetaxidriverapp.yandex_google_maps;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.location.Location;
import android.view.View;

import com.google.android.gms.maps.model.LatLng;
import com.hivetaxi.driver.fortunaviborg.R;

import java.util.List;

import org.osmdroid.util.GeoPoint;
import org.osmdroid.views.MapView;

import ru.aldera.hivetaxidriverapp.App;
import ru.aldera.hivetaxidriverapp.network.WSAddressGetRoute;
import ru.aldera.hivetaxidriverapp.ui.OrderBaseFragment;
import ru.aldera.hivetaxidriverapp.util.MoneyFormatter;

/** The map screens' base: arguments, the map's callback, marker bitmaps and the route request. */
public class BaseMapFragment extends OrderBaseFragment {

    protected long orderId;
    protected String mode;
    protected Location currentLocation;
    /** Whether the route's first leg runs from the driver. */
    protected boolean routeFromDriver;

    /**
     * The callback reads getView() on every call, because the view is null before it is created
     * and after it is destroyed.
     */
    public interface MapCallback {
        void onMapUnavailable();

        void onMapCenter(LatLng center);
    }

    /**
     * Each with* method wraps putArg or setLayout and returns this typed as BaseMapFragment, so
     * calls can be chained.
     */
    public BaseMapFragment withString(String key, String value) {
        putArg(key, value);
        return this;
    }

    public BaseMapFragment withLong(String key, long value) {
        putArg(key, value);
        return this;
    }

    public BaseMapFragment withLayout(int layout) {
        setLayout(layout);
        return this;
    }

    /** Unavailable hides the map; a centre moves it there. */
    public MapCallback getMapCallback() {
        // Each call returns a new callback that holds this fragment rather than a view, so it
        // always acts on the current view.
        return new MapCallback() {
            @Override
            public void onMapUnavailable() {
                // When there is no view, the call does nothing.
                if (getView() != null) {
                    getView().setVisibility(View.GONE);
                }
            }

            @Override
            public void onMapCenter(LatLng center) {
                // If the view lacks a map with this id, the new centre is ignored.
                MapView map = getView() == null ? null : getView().findViewById(R.id.map_osm_fragment);
                if (map != null) {
                    map.getController().setCenter(new GeoPoint(center.latitude, center.longitude));
                }
            }
        };
    }

    public Location getLastKnownLocation() {
        return App.instance.getGpsService().getLocation();
    }

    public Bitmap createOrderBitmap() {
        // Text colour -1 is opaque white, and the empty text gives a bare circle at the 28 dp
        // minimum size.
        return createMarker(getColorById(R.color.button_primary), "", -1);
    }

    public Bitmap createStandBitmap(boolean own, String text) {
        // Own stands use the private stroke colour, and all others use the default one.
        return createMarker(getColorById(own ? R.color.stroke_color_private : R.color.stroke_color_def), text, -1);
    }

    public Bitmap createPointBitmap(int color, String text, int textColor) {
        return createMarker(color, text, textColor);
    }

    /** A round marker of the colour with the text in its middle. */
    private static Bitmap createMarker(int color, String text, int textColor) {
        Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        textPaint.setColor(textColor);
        textPaint.setTextSize(MoneyFormatter.dpToPx(14));
        textPaint.setTextAlign(Paint.Align.CENTER);
        // The side is the larger of 28 dp and the text width plus 12 dp. At density 2, text 80 px
        // wide gives max(56, 80 + 24) = 104 px.
        int size = Math.max(MoneyFormatter.dpToPx(28), (int) textPaint.measureText(text) + MoneyFormatter.dpToPx(12));
        Bitmap bitmap = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        Paint fill = new Paint(Paint.ANTI_ALIAS_FLAG);
        fill.setColor(color);
        // The circle fills the square, and the corners stay transparent because a new ARGB_8888
        // bitmap starts clear.
        canvas.drawCircle(size / 2f, size / 2f, size / 2f, fill);
        // Ascent is negative, so subtracting half of descent plus ascent moves the baseline to
        // centre the glyphs vertically.
        canvas.drawText(text, size / 2f, size / 2f - (textPaint.descent() + textPaint.ascent()) / 2, textPaint);
        return bitmap;
    }

    public int getColorById(int id) {
        return MoneyFormatter.getColor(id);
    }

    /**
     * For example, 5 gives "5 " followed by the min string.
     */
    public String formatMinutes(int minutes) {
        return minutes + " " + getString(R.string.min);
    }

    public void requestRoute(List<LatLng> waypoints) {
        // The route result is not returned here.
        WSAddressGetRoute.request(waypoints);
    }
}
