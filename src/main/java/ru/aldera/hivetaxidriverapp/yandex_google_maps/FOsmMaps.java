/*
 * Shows an osmdroid map in a fragment whose behaviour depends on the "mode" argument: it can show
 * an order's route, give an overview of taxi stands, or follow the driver during a ride.
 * onActivityCreated sets up the map. Then, per mode, it builds waypoints from the order and asks
 * for a route, requests stand data, or centres on the last known location. Results arrive later as
 * Otto bus events: route parts become outlined polylines with numbered stop markers, stands become
 * coloured polygons with queue markers, and location fixes move the driver marker. The lifecycle
 * methods forward pause, resume and detach to the MapView and null it so that late events are
 * ignored.
 */
package ru.aldera.hivetaxidriverapp.yandex_google_maps;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.location.Location;
import android.os.Bundle;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.MotionEvent;
import android.view.View;

import butterknife.BindView;
import butterknife.OnTouch;

import com.badoo.mobile.util.WeakHandler;
import com.google.android.gms.maps.model.LatLng;
import com.hivetaxi.driver.fortunaviborg.R;
import com.squareup.otto.Subscribe;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.ArrayList;
import java.util.List;

import org.osmdroid.api.IGeoPoint;
import org.osmdroid.config.Configuration;
import org.osmdroid.events.MapListener;
import org.osmdroid.events.ScrollEvent;
import org.osmdroid.events.ZoomEvent;
import org.osmdroid.tileprovider.MapTileProviderBasic;
import org.osmdroid.tileprovider.tilesource.XYTileSource;
import org.osmdroid.util.GeoPoint;
import org.osmdroid.views.MapView;
import org.osmdroid.views.overlay.CopyrightOverlay;
import org.osmdroid.views.overlay.Marker;
import org.osmdroid.views.overlay.Polygon;
import org.osmdroid.views.overlay.Polyline;
import org.osmdroid.views.overlay.TilesOverlay;
import org.osmdroid.views.overlay.infowindow.InfoWindow;

import ru.aldera.hivetaxidriverapp.App;
import ru.aldera.hivetaxidriverapp.AppContext;
import ru.aldera.hivetaxidriverapp.MapConfig;
import ru.aldera.hivetaxidriverapp.bus.BusGoogleLocation;
import ru.aldera.hivetaxidriverapp.bus.BusGotStandsList;
import ru.aldera.hivetaxidriverapp.bus.BusResultRouteResponse;
import ru.aldera.hivetaxidriverapp.bus.BusResultRouteResponseStart;
import ru.aldera.hivetaxidriverapp.bus.BusResultWSAddressGetRoute;
import ru.aldera.hivetaxidriverapp.network.WSStandsGet;
import ru.aldera.hivetaxidriverapp.network.models.WS_RoutePartInfo;
import ru.aldera.hivetaxidriverapp.network.models.WS_StandsPosition;
import ru.aldera.hivetaxidriverapp.network.models.WS_TaxiStand;
import ru.aldera.hivetaxidriverapp.order.OrderInfo;
import ru.aldera.hivetaxidriverapp.order.RoutePoint;
import ru.aldera.hivetaxidriverapp.util.MoneyFormatter;

public class FOsmMaps extends BaseMapFragment implements MapRefreshListener
{
    @BindView(R.id.map_osm_fragment)      MapView      mapView;

    private OrderInfo orderInfo;
    /**
     * Set by buildRoute; stays null when the order has no usable first point, which makes
     * refreshRoute do nothing.
     */
    private RouteData route;
    /**
     * The one driver marker, created lazily by setDriverMarker, moved on later fixes and removed
     * in onDestroyView.
     */
    private Marker    driverMarker;
    /**
     * Ensures that in FTaximetrHive the route is requested once, whether the request starts at
     * creation or on the first location update.
     */
    private boolean   routeShown;

    /**
     * Carries no orderId, so onActivityCreated reads back the default -1.
     */
    public static Fragment newMapFragment (String mode)
    {
        return new FOsmMaps().withString("mode", mode).withLayout(R.layout.fg_osm);
    }

    public static Fragment newOrderMapFragment(long orderId, String mode)
    {
        return new FOsmMaps().withLong("orderId", orderId).withString("mode", mode).withLayout(R.layout.fg_osm);
    }

    /**
     * The arguments must hold a non-null mode, because a switch on a null String throws
     * NullPointerException. A missing order or a failed route build is reported through
     * onMapUnavailable and ends that case early.
     */
    @Override
    public void onActivityCreated(Bundle savedInstanceState)
    {
        super.onActivityCreated(savedInstanceState);
        orderId = this.getArguments().getLong("orderId", -1);
        mode = this.getArguments().getString("mode", null);

        setupMap();

        switch (mode)
        {
            case "MapsActivity":
            case "V3FOrderWork":
            case "V3FOrderInfo":
            {
                orderInfo = AppContext.getSession().orders.getOrder(orderId);
                if (orderInfo == null) { getMapCallback().onMapUnavailable(); break; }
                try {  buildRoute(); } catch (Exception ignored) { getMapCallback().onMapUnavailable();
                    break; }
                // Only MapsActivity asks for the route at once; the V3F modes keep the built route
                // until refreshRoute is called.
                if (mode.equals("MapsActivity")) { refreshRoute(); }
                break;
            }
            case "FMapsCountCars":
            {
                // A session standId of -1 takes the local branch; otherwise stands are requested
                // and drawn later in onBusGotStandsList.
                if (AppContext.getSession().standId == -1)
                {
                    refreshStands();
                }
                else
                {
                    WSStandsGet.request();
                }
                break;
            }
            case "FTaximetrRideMap":
            {
                // A missing fix, or one whose latitude is exactly 0, counts as no location.
                if (getLastKnownLocation() == null || getLastKnownLocation().getLatitude() == 0) { getMapCallback().onMapUnavailable(); break; }
                center = new LatLng(getLastKnownLocation().getLatitude(), getLastKnownLocation().getLongitude());
                getMapCallback().onMapCenter(center);

                setDriverMarker(getLastKnownLocation().getLatitude(), getLastKnownLocation().getLongitude());
                break;
            }
            case "FTaximetrHive":
            {
                orderInfo = AppContext.getSession().orders.getOrder(orderId);
                if (orderInfo == null) { getMapCallback().onMapUnavailable(); break; }
                try {  buildRoute(); } catch (Exception ignored) { getMapCallback().onMapUnavailable();
                    break; }
                if (!routeShown) { refreshRoute();
                    routeShown = true; }
                break;
            }
        }
    }

    private final WeakHandler handler = new WeakHandler(Looper.getMainLooper());
    /**
     * While true, onBusUpdateLocation drops fixes so the map does not jump under the user's
     * finger.
     */
    boolean userTouching;

    private Runnable touchResetTask;
    @OnTouch(R.id.map_tush)
    public boolean onTouchMap(View view, MotionEvent event)
    {
        userTouching = true;
        // Removing the old reset first keeps only one task pending: a touch at 0 s and another at
        // 3 s clear the flag at 8 s.
        if (touchResetTask != null)
        {
            handler.removeCallbacks(touchResetTask);
        }

        touchResetTask = () -> userTouching = false;

        // Location updates move the map again 5 seconds after the last touch
        handler.postDelayed(touchResetTask, 5000);

        // Returning false leaves the event unconsumed, so normal touch handling goes on.
        return false;
    }

    /**
     * Acts only on ACTION_DOWN, so one tap moves the stored type on by one step. The value cycles
     * 0 → 1 → 2 → 0 and is saved before applyMapType reads it back.
     */
    @OnTouch(R.id.bm_style_maps)
    public  boolean updUIMapType(View view, MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            int newType = AppContext.getPreferences().getMapType() + 1;
            if (newType >= 3) {
                newType = 0;
            }

            AppContext.getPreferences().setMapType(newType);

            applyMapType();
        }
        return false;
    }

    /**
     * Turns the stored type into a tile colour filter: type 0 depends on the night-mode setting,
     * type 1 shows tiles unfiltered, type 2 always inverts colours. invalidate redraws the map
     * with the new filter.
     */
    private void applyMapType() {
        switch (AppContext.getPreferences().getMapType()) {
            case 0:
                boolean nightMode = AppContext.getSettings().isNightMode();

                mapView.getOverlayManager().getTilesOverlay().setColorFilter(nightMode ? TilesOverlay.INVERT_COLORS : null);
                break;
            case 1:
                mapView.getOverlayManager().getTilesOverlay().setColorFilter(null);
                break;
            case 2:
                mapView.getOverlayManager().getTilesOverlay().setColorFilter(TilesOverlay.INVERT_COLORS);
                break;
            case 3:
                mapView.getOverlayManager().getTilesOverlay().setColorFilter(null);
                break;
        }
        mapView.invalidate();
    }

    @Subscribe
    public void onBusUpdateLocation (BusGoogleLocation bus)
    {
        Location location = bus.location;
        // Fixes are also ignored after onDestroyView has nulled mapView.
        if (location == null || userTouching || mapView == null) return;

        // The first accepted fix centres the map and creates the driver marker if none exists;
        // later fixes only replace currentLocation here.
        if (currentLocation == null) { currentLocation = location; centerOnDriver(); if (driverMarker == null) { setDriverMarker(currentLocation.getLatitude(), currentLocation.getLongitude()); } }
        currentLocation = location;

        switch (mode)
        {
            // Only FTaximetrHive follows the driver: every fix moves the marker and re-centres the
            // map.
            case "FTaximetrHive":
            {
                if (!routeShown)
                {
                    refreshRoute();
                    routeShown = true;
                }
                GeoPoint driverPosition = new GeoPoint(location.getLatitude(), location.getLongitude());

                if (driverMarker == null)
                {
                    setDriverMarker (driverPosition.getLatitude(), driverPosition.getLongitude());
                }
                else
                {
                    driverMarker.setPosition(driverPosition);
                }
                mapView.getController().setCenter(driverPosition);
                break;
            }
        }
    }

    LatLng center;
    /**
     * Called from the scroll and zoom listeners; stores the osmdroid centre as a LatLng in center.
     */
    final void saveMapCenter() {
        IGeoPoint geoPoint = mapView.getMapCenter();
        center = new LatLng(geoPoint.getLatitude(), geoPoint.getLongitude());
        scheduleCenterUpdate();
    }

    private LatLng savedCenter;
    private Runnable centerUpdate;
    private void scheduleCenterUpdate() {
        // Does nothing unless the fragment is visible and in one of the two taximeter modes. The
        // first call that gets past this only records savedCenter.
        if (!isVisible() || (!"FTaximetrHive".equals(mode) && !"FTaximetrRideMap".equals(mode))) return;
        if (savedCenter == null) {
            savedCenter = this.center;
        }
        else if ("FTaximetrRideMap".equals(mode)) {
            if (centerUpdate != null)
                handler.removeCallbacks(centerUpdate);

            centerUpdate = () -> {
            };
            handler.postDelayed(centerUpdate, 300);
        }
    }

    /**
     * Puts a marker at the first route point of each session order. Orders with no points, or
     * whose first point has no coordinates or no title, are skipped.
     */
    private void showOrderMarkers() {
        if (!isVisible() || mapView == null) return;
        List<OrderInfo> orders = AppContext.getSession().orders.getOrders();

        if (orders == null || orders.size() == 0) return;

        for (OrderInfo order : orders) {
            if (order.getPoints().isEmpty()) continue;

            RoutePoint start = order.getPoints().get(0);
            LatLng latLng = start.getLatLng();
            if (latLng == null) continue;
            String label = start.getTitle();
            if (label == null ) continue;

            Bitmap icon = createOrderBitmap();
            GeoPoint point = new GeoPoint(latLng.latitude, latLng.longitude);

            Marker m = new Marker(mapView);
            m.setPosition(point);
            m.setAnchor(Marker.ANCHOR_CENTER, Marker.ANCHOR_BOTTOM);
            m.setTitle(label);
            m.setIcon(toDrawable(icon));
            mapView.getOverlays().add(m);
        }
    }

    @Subscribe
    public void onBusGotStandsList(BusGotStandsList bus) {

        // Each stand's polygon is drawn from the first ring of its coordinates; stands with id -1
        // are skipped.
        if (!isVisible() || mapView == null) return;
        ArrayList<WS_TaxiStand> list = bus.list;
        WS_StandsPosition standsPosition = AppContext.getSession().standsPosition;

        for (WS_TaxiStand ts : list)
        {
            if (ts.id == -1) continue;
            List<List<Double>> coordinates = ts.polygon.coordinates.get(0);

            List<GeoPoint> geoPoints = new ArrayList<>();
            double midLat = 0;
            double midLng = 0;
            int size = coordinates.size();

            // Pairs are stored longitude first, so index 1 is read as latitude. The sums give the
            // marker position as the average of the vertices: corners (0,0), (0,2), (2,2), (2,0)
            // give (1,1).
            for (List<Double> aCoordinates : coordinates)
            {
                if (aCoordinates == null) continue;

                double lat = aCoordinates.get(1);
                midLat += lat;
                double lng = aCoordinates.get(0);
                midLng += lng;
                geoPoints.add(new GeoPoint(lat, lng));
            }

            // The stand whose id matches the session's standsPosition gets the private colours and
            // a "position | queue size" label; other stands show only their queue size.
            int fillColor = standsPosition.getId() == ts.id ? R.color.fill_color_private : R.color.fill_color_def;
            int strokeColor = standsPosition.getId() == ts.id ? R.color.stroke_color_private : R.color.stroke_color_def;

            Polygon polygon = new Polygon(mapView);
            polygon.setFillColor(getColorById(fillColor));
            polygon.setStrokeColor(getColorById(strokeColor));
            polygon.setStrokeWidth(MoneyFormatter.dpToPx(4));
            polygon.setPoints(geoPoints);
            mapView.getOverlays().add(polygon);

            LatLng latLng = new LatLng(midLat / size, midLng / size);

            // With no location yet, the first stand's centre becomes a made-up fix so the map
            // centres there; later stands find currentLocation already set.
            if (currentLocation==null)
            {
                currentLocation=new Location("GPS");
                currentLocation.setLatitude(latLng.latitude);
                currentLocation.setLongitude(latLng.longitude);
                centerOnDriver();
            }

            if (standsPosition.getId() != ts.id)
            {
                Bitmap icon = createStandBitmap(false, "" + ts.queueSize);
                GeoPoint position = new GeoPoint(latLng.latitude, latLng.longitude);

                Marker m = new Marker(mapView);
                m.setPosition(position);
                m.setAnchor(Marker.ANCHOR_CENTER, Marker.ANCHOR_BOTTOM);
                m.setTitle(ts.name);
                m.setIcon(toDrawable(icon));
                mapView.getOverlays().add(m);
            }
            else
            {
                Bitmap icon = createStandBitmap(true, standsPosition.getPosition()+" | "+ standsPosition.getQueueSize());
                GeoPoint position = new GeoPoint(latLng.latitude, latLng.longitude);

                Marker m = new Marker(mapView);
                m.setPosition(position);
                m.setAnchor(Marker.ANCHOR_CENTER, Marker.ANCHOR_BOTTOM);
                m.setTitle(ts.name);
                m.setIcon(toDrawable(icon));
                mapView.getOverlays().add(m);
            }
            refreshStands();
        }

        // Order markers and the driver marker are added after all polygons, so they draw above
        // them.
        showOrderMarkers();
        Location location = App.component.getLocationService().getLastLocation();
        if (location != null) { setDriverMarker(location.getLatitude(), location.getLongitude()); }
    }

    private void refreshStands() {
    }

    /**
     * Waypoints start with the driver's position when it is known, followed by every route point
     * that has coordinates. routeFromDriver records whether that leading leg exists so the route
     * response can split it off. Returns without setting route when the first point has no
     * geometry.
     */
    private void buildRoute() {
        LatLng start = AppContext.getDriverLatLng();
        List<RoutePoint> routePoints = this.orderInfo.points;

        if (routePoints == null || routePoints.size() == 0) return;
        if (routePoints.get(0).getAddressPoint() == null || routePoints.get(0).getAddressPoint().point == null || routePoints.get(0).getAddressPoint().point.coordinates.length == 0) return;

        ArrayList<RoutePoint> points = new ArrayList<RoutePoint>();
        ArrayList<LatLng> waypoints = new ArrayList<LatLng>();

        routeFromDriver = start != null;

        if (routeFromDriver) { waypoints.add(start); }

        for (RoutePoint p : routePoints)
        {
            if (p != null && p.getLatLng() != null)
            {
                waypoints.add(p.getLatLng());
                points.add(p);
            }
        }

        // points and waypoints differ only by the optional driver entry, so stop numbers follow
        // the filtered order points.
        route = RouteData.create()
                .setPoints(points)
                .setWaypoints(waypoints);

    }

    /**
     * Numbers stops from 1 in route order. The first stop is blue when there is more than one, the
     * last uses bg_good and the others bg_launch_screen; a single stop counts as the last.
     */
    private void showRouteStops()
    {
        ArrayList<RoutePoint> points = route.getPoints();
        int pointsSize = points.size();
        for (int num = 0 ;num < pointsSize; num++)
        {
            RoutePoint point = points.get(num);
            int bgColor = MoneyFormatter.getColor(R.color.bg_launch_screen);
            if (num == 0 && num != points.size()-1) {
                bgColor = MoneyFormatter.getColor(R.color.bg_blue);
            }
            else if (num == points.size()-1) {
                bgColor = MoneyFormatter.getColor(R.color.bg_good);
            }
            Bitmap icon = createPointBitmap(bgColor, num+1 + "", -1);

            LatLng latLng = point.getLatLng();
            GeoPoint position = new GeoPoint(latLng.latitude, latLng.longitude);

            Marker m = new Marker(mapView);
            m.setPosition(position);
            m.setAnchor(Marker.ANCHOR_CENTER, Marker.ANCHOR_BOTTOM);
            m.setTitle(point.getTitle());
            m.setIcon(toDrawable(icon));
            mapView.getOverlays().add(m);
        }
    }

    private TilesOverlay createTilesOverlay()
    {
        // A tile URL starting with "/" is treated as a path on the current server host; any other
        // URL is used as given.
        String endpoint = MapConfig.tileServerUrl.startsWith("/") ? AppContext.getServer().getHost() + MapConfig.tileServerUrl : MapConfig.tileServerUrl;

        MapTileProviderBasic tileProvider = new MapTileProviderBasic(getActivity());
        tileProvider.setTileRequestCompleteHandler(mapView.getTileRequestCompleteHandler());
        // Zoom levels 0 to 18, with 256-pixel PNG tiles from this one endpoint.
        tileProvider.setTileSource(new XYTileSource("Mapnik", 0, 18, 256, ".png", new String[] { endpoint } ));
        return new TilesOverlay(tileProvider, getActivity());
    }

    private void setupMap()
    {
        if(mapView != null)
        {
            // osmdroid sends this user agent with tile downloads, so it is set before any tiles
            // overlay is created.
            Configuration.getInstance().setUserAgentValue("com.hivetaxi.driver.fortunaviborg");

            // Without a configured tile server the MapView keeps its default tiles overlay. The
            // colour filter is applied afterwards so it lands on whichever overlay is active.
            if (MapConfig.tileServerUrl != null) { mapView.getOverlayManager().setTilesOverlay(createTilesOverlay()); }

            applyMapType();

            CopyrightOverlay copyrightOverlay = new CopyrightOverlay(getActivity());
            copyrightOverlay.setTextSize(10);
            mapView.getOverlays().add(copyrightOverlay);
            mapView.setMultiTouchControls(true);
            mapView.setBuiltInZoomControls(false);
            mapView.getController().setZoom(AppContext.getSettings().getMapZoom());

            // Starts centred on the last known location, or on 0,0 when there is none.
            currentLocation = getLastKnownLocation();
            centerOnDriver();

            // Every scroll or zoom saves the new centre through saveMapCenter.
            mapView.addMapListener(new MapListener()
            {
                @Override
                public boolean onScroll(ScrollEvent event)
                {
                    saveMapCenter();
                    return false;
                }

                @Override
                public boolean onZoom(ZoomEvent event)
                {
                    saveMapCenter();
                    return false;
                }
            });
        }

        mapView.setOnClickListener(view ->
        {
        });
    }

    /**
     * A null currentLocation centres the map on latitude 0, longitude 0.
     */
    public void centerOnDriver()
    {
        double lat = currentLocation==null ? 0 : currentLocation.getLatitude();
        double lon = currentLocation==null ? 0 : currentLocation.getLongitude();

        GeoPoint position = new GeoPoint(lat, lon);
        mapView.getController().setCenter(position);
    }

    private Drawable toDrawable(Bitmap bi)
    {
        return new BitmapDrawable(getResources(), bi);
    }

    /**
     * Reuses the single driverMarker, updating its position and icon. FTaximetrHive gets pin_osm
     * with createBitmap sizes 24 and 24; other modes get car_icon with 34 and 42.
     */
    private void setDriverMarker(double lat, double lng)
    {
        GeoPoint position = new GeoPoint(lat, lng);
        if (driverMarker == null) {driverMarker = new Marker(mapView);}
        driverMarker.setPosition(position);
        driverMarker.setTitle(getString(R.string.title_marker_driver));
        driverMarker.setAnchor(Marker.ANCHOR_CENTER, Marker.ANCHOR_BOTTOM);
        Bitmap icon = MoneyFormatter.createBitmap(mode.equals("FTaximetrHive") ? 24 : 34, mode.equals("FTaximetrHive") ? 24 : 42, mode.equals("FTaximetrHive") ? R.drawable.pin_osm : R.drawable.car_icon);
        driverMarker.setIcon(toDrawable(icon));
        mapView.getOverlays().add(driverMarker);
    }

    /**
     * Closes info windows and removes the driver marker before detaching. Nulling mapView makes
     * the bus handlers that check it return early.
     */
    @Override
    public void onDestroyView() {
        if(mapView != null)
        {
            Marker.cleanDefaults();
            InfoWindow.closeAllInfoWindowsOn(mapView);
            if (driverMarker != null) { driverMarker.remove(mapView); }
            mapView.onDetach();
        }
        mapView = null;
        super.onDestroyView();
    }

    @Override
    public void onPause()
    {
        if(mapView != null)
        {
            mapView.onPause();
        }
        super.onPause();
    }


    @Override
    public void onResume()
    {
        super.onResume();
        if(mapView != null)
        {
            mapView.onResume();
        }
    }

    /**
     * Handles route parts only while visible and when App.mapProvider is 1. With routeFromDriver,
     * the first part is the leg from the driver. It is posted as BusResultRouteResponseStart
     * (except in MapsActivity), drawn thinner, then removed from the event's own list, so the
     * remaining parts describe the order route alone.
     */
    @Subscribe
    public void onBusResultWSAddressGetRoute(BusResultWSAddressGetRoute bus)
    {
        if (!isVisible()) return;
        if (App.mapProvider != 1) return;
        List<WS_RoutePartInfo> list = bus.result;
        if (list == null || list.size() == 0) return;

        if (routeFromDriver)
        {
            WS_RoutePartInfo firstPart = list.get(0);
            double km = firstPart.meters / 1000d;
            // Time assumes 30 km/h. For example, 4567 m is 4.567 km, labelled "4.6" after HALF_UP
            // rounding, and (4.567 * 60) / 30 = 9.13, cast down to 9 minutes.
            int min = (int) ((km * 60) / 30);
            BigDecimal bd = BigDecimal.valueOf(km).setScale(1, RoundingMode.HALF_UP);

            if (!mode.equals("MapsActivity"))
            {
                App.component.getBus().post(new BusResultRouteResponseStart(bd.toString() + " " + getString(R.string.km), formatMinutes(min)));
            }

            List<List<Double>> firstPartPoints = firstPart.points;

            ArrayList<LatLng> geoPoints = new ArrayList<>();
            if (firstPartPoints != null && firstPartPoints.size() != 0)
            {
                for (List<Double> points : firstPartPoints)
                {
                    // Points are longitude first, as in the stands data.
                    double lat = points.get(1);
                    double lng = points.get(0);
                    geoPoints.add(new LatLng(lat, lng));
                }
            }
            drawRoute(geoPoints, 10f, 5f, R.color.button_primary);
            list.remove(0);
        }

        if (list.size() != 0)
        {
            ArrayList<LatLng> geoPoints = new ArrayList<>();
            // The distances of all remaining parts are summed and their points joined into one
            // polyline, using the same 30 km/h estimate.
            long totalDistance = 0;
            for (WS_RoutePartInfo i : list)
            {
                totalDistance += i.meters;
                if (i.points != null && i.points.size() != 0)
                {
                    for (List<Double> points : i.points)
                    {
                        double lat = points.get(1);
                        double lng = points.get(0);
                        geoPoints.add(new LatLng(lat, lng));
                    }
                }
            }
            double km = totalDistance / 1000d;
            BigDecimal bd = BigDecimal.valueOf(km).setScale(1, RoundingMode.HALF_UP);

            App.component.getBus().post(new BusResultRouteResponse(bd.toString() + " " +getString(R.string.km), formatMinutes((int) ((km * 60) / 30))));
            drawRoute(geoPoints, 12f, 6f, R.color.bg_blak);
        }

        // Stops and the driver marker are added after the polylines so they draw on top.
        showRouteStops();

        Location location = App.component.getLocationService().getLastLocation();
        if (location != null) { setDriverMarker(location.getLatitude(), location.getLongitude()); }
    }

    /**
     * Draws the route twice: first a white line of outlineWidth, then
     * a narrower coloured line over it. Widths 12 and 6 leave a white edge of 3 units on each
     * side.
     */
    private void drawRoute(List<LatLng> geoPoints, float outlineWidth, float lineWidth, int colorWay)
    {
        if (App.mapProvider != 1) return;

        Polyline outline = new Polyline();
        outline.setColor(Color.WHITE);
        outline.setWidth(outlineWidth);

        ArrayList<GeoPoint> linePoints = new ArrayList<>();

        for(int i = 0; i < geoPoints.size(); i++)
        {
            LatLng latLng = geoPoints.get(i);
            linePoints.add(new GeoPoint(latLng.latitude, latLng.longitude));
        }

        outline.setPoints(linePoints);
        mapView.getOverlays().add(outline);

        Polyline line = new Polyline();
        line.setPoints(linePoints);
        line.setColor(MoneyFormatter.getColor(colorWay));
        line.setWidth(lineWidth);

        mapView.getOverlays().add(line);

        mapView.invalidate();
    }

    /**
     * Called through MapRefreshListener; does nothing until buildRoute has produced a route.
     */
    @Override
    public void refreshRoute() {
        if (route != null) requestRoute(route.getWaypoints());
    }
}
