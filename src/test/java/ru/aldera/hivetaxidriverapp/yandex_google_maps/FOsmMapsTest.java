package ru.aldera.hivetaxidriverapp.yandex_google_maps;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.location.Location;
import android.location.LocationManager;
import android.support.v4.app.Fragment;
import android.view.MotionEvent;
import android.view.View;

import com.google.gson.JsonArray;
import com.google.gson.JsonParser;
import com.hivetaxi.driver.fortunaviborg.R;
import com.squareup.otto.Subscribe;

import dispatch.DispatchServer;
import host.AppHost;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.*;
import org.junit.runner.RunWith;
import org.osmdroid.api.IGeoPoint;
import org.osmdroid.views.MapView;
import org.osmdroid.views.overlay.*;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.*;
import org.robolectric.shadows.ShadowLegacyCanvas;

import ru.aldera.hivetaxidriverapp.App;
import ru.aldera.hivetaxidriverapp.AppContext;
import ru.aldera.hivetaxidriverapp.bus.*;
import ru.aldera.hivetaxidriverapp.network.WSStandsGet;
import ru.aldera.hivetaxidriverapp.network.models.WS_RoutePartInfo;
import ru.aldera.hivetaxidriverapp.ui.ActivityWork;
import ru.aldera.hivetaxidriverapp.ui.order.V3FOrderWork;
import ru.aldera.hivetaxidriverapp.ui.orderinfo.V3FOrderInfo;

import static android.os.Looper.getMainLooper;
import static java.util.Arrays.asList;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = FOsmMapsTest.Cv.class)
public class FOsmMapsTest {
    /**
     * Static because Cv is a static nested class and cannot reach instance fields; it therefore
     * outlives each test and is cleared in up.
     */
    static final List<String> drawn = new ArrayList<>();
    /**
     * Filled by Ev in the order the bus delivers events; as an instance field it starts empty for
     * each test.
     */
    final List<String> ev = new ArrayList<>();
    DispatchServer s;
    ActivityController<ActivityWork> c;
    ActivityWork a;

    @Implements(Canvas.class)
    public static class Cv extends ShadowLegacyCanvas {
        @Implementation
        protected void drawCircle(float x, float y, float r, Paint p) { drawn.add(hex(p.getColor())); }

        @Implementation
        protected void drawText(String t, float x, float y, Paint p) { drawn.add(t); }
    }

    /**
     * Inner, not static, so its handlers can append to this test's ev; start events are prefixed S
     * and full route events R.
     */
    public class Ev {
        @Subscribe
        public void s(BusResultRouteResponseStart e) { ev.add("S" + e.distance + " " + e.time); }

        @Subscribe
        public void r(BusResultRouteResponse e) { ev.add("R" + e.distance + " " + e.time); }
    }

    @Before
    public void up() throws Exception {
        // fromFile parses the file anew, so edits made through pts or by the app reach only the
        // current test.
        s = AppHost.startServer("stubs/server/data.json");
        drawn.clear();
    }

    @After
    public void down() {
        s.stop();
    }

    /**
     * Returns the live points array of order i in the server's state, so changes to it alter what
     * the server later serves.
     */
    JsonArray pts(int i) {
        return s.state().getAsJsonArray("orders").get(i).getAsJsonObject().getAsJsonArray("points");
    }

    void go() throws Exception {
        c = AppHost.launch();
        a = c.get();
        // The result of await is not checked; a timeout shows up later as failed assertions.
        AppHost.await(() -> App.instance.ordersLoaded);
        // Registered only after launch, so route events posted while the app starts are not
        // recorded.
        App.instance.getBus().register(new Ev());
    }

    FOsmMaps show(Fragment f) {
        a.showInfoFragment(f);
        // Runs the posted fragment transaction so the fragment has a view before map looks it up.
        idle();
        return map();
    }

    FOsmMaps map() {
        Fragment f = a.getSupportFragmentManager().findFragmentById(R.id.work_info_fragment_container);
        // The info container holds either the map itself or a fragment whose order_map_container
        // child holds it; anything else fails the cast.
        return (FOsmMaps) (f instanceof FOsmMaps ? f : f.getChildFragmentManager().findFragmentById(R.id.order_map_container));
    }

    static void idle() { shadowOf(getMainLooper()).idle(); }

    static long t;
    static Location loc(double lat, double lng) {
        Location l = new Location("gps");
        l.setLatitude(lat);
        l.setLongitude(lng);
        // The compound assignment narrows the double to long, so each fix is stamped two seconds
        // after the previous one: 2000000000 ns, then 4000000000 ns. Because t is static and never
        // reset, the stamps keep rising across tests.
        l.setElapsedRealtimeNanos(t += 2e9);
        return l;
    }

    void fix(double lat, double lng) {
        shadowOf(a.getSystemService(LocationManager.class)).simulateLocation(loc(lat, lng));
        idle();
    }

    /**
     * Each overlay, in drawing order, adds one comma-terminated entry: a marker's title, a
     * polygon's fill/stroke colours or a polyline's width/colour. An empty entry, such as the
     * leading one in most expected strings, comes from an overlay of another kind or a marker with
     * an empty title.
     */
    static String sig(FOsmMaps m) {
        String r = "";
        for (Overlay o : m.mapView.getOverlays()) {
            if (o instanceof Marker) r += ((Marker) o).getTitle();
            if (o instanceof Polygon) r += hex(((Polygon) o).getFillColor()) + "/" + hex(((Polygon) o).getStrokeColor());
            if (o instanceof Polyline) r += ((Polyline) o).getWidth() + "/" + hex(((Polyline) o).getColor());
            r += ",";
        }
        return r;
    }

    static String hex(int c) { return Integer.toHexString(c); }

    static Marker mk(FOsmMaps m, int i) { return (Marker) m.mapView.getOverlays().get(i); }

    /**
     * One route part per argument with only meters set, e.g. route(1200, 1250) gives two parts
     * totalling 2450 m.
     */
    static BusResultWSAddressGetRoute route(long... ms) {
        List<WS_RoutePartInfo> r = new ArrayList<>();
        for (long x : ms) {
            r.add(new WS_RoutePartInfo());
            r.get(r.size() - 1).meters = x;
        }
        return new BusResultWSAddressGetRoute(r);
    }

    /**
     * A single event at coordinates 0,0 with down and event time 0, dispatched straight to the
     * view.
     */
    static void tap(View v, int action) { v.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, 0, 0, 0)); }

    FOsmMaps ride() { return show(FOsmMaps.newMapFragment("FTaximetrRideMap")); }

    /**
     * A tolerance of 1e-4 degrees absorbs rounding in the map's own coordinate types.
     */
    static void at(IGeoPoint p, double lat, double lng) {
        assertEquals(lat, p.getLatitude(), 1e-4);
        assertEquals(lng, p.getLongitude(), 1e-4);
    }

    @Test
    public void orderRoute() throws Exception {
        // Made before go so the app receives order 1 with its first point lacking addressPoint.
        pts(1).get(0).getAsJsonObject().remove("addressPoint");
        go();
        fix(59.948, 30.3158);
        show(V3FOrderInfo.newInstance(102, false));
        // For order 999 the order work screen's map view is expected to stay hidden.
        assertEquals(View.GONE, show(V3FOrderWork.newInstance(999)).getView().getVisibility());
        FOsmMaps m = show(V3FOrderInfo.newInstance(101, false));
        // Two events are expected: a start event and then a full route event.
        assertTrue(AppHost.await(() -> ev.size() == 2));
        assertEquals(asList("S1.0 км 2 мин", "R2.8 км 5 мин"), ev);
        // Only one route request reaches the server, although two order screens were shown.
        assertEquals(1, s.count("route"));
        assertEquals(",10.0/ffffffff,5.0/fff4511e,12.0/ffffffff,6.0/ff212121,Дворцовая площадь,Московский вокзал,Вы здесь,", sig(m));
        // The third overlay, a polyline, must begin at the simulated fix.
        at(((Polyline) m.mapView.getOverlays().get(2)).getActualPoints().get(0), 59.948, 30.3158);
        assertEquals(asList("ff1e88e5", "1", "ff43a047", "2"), drawn);
    }

    @Test
    public void stands() throws Exception {
        go();
        // With standId -1 the first stands screen is shown and replaced; the second, with standId
        // 1, is the one checked.
        AppContext.getSession().standId = -1;
        show(FOsmMaps.newMapFragment("FMapsCountCars"));
        AppContext.getSession().standId = 1;
        FOsmMaps m = show(FOsmMaps.newMapFragment("FMapsCountCars"));
        assertTrue(AppHost.await(() -> sig(m).endsWith("Аэропорт Пулково,")));
        assertEquals(",3343a047/ff43a047,Московский вокзал,331e88e5/ff1e88e5,Пулково,Дворцовая площадь,Аэропорт Пулково,", sig(m));
        // The stands request is counted once over both showings of the screen.
        assertEquals(1, s.count("stands"));
        assertEquals(asList("ff43a047", "2 | 3", "ff1e88e5", "5", "fff4511e", "", "fff4511e", ""), drawn);
        at(m.mapView.getMapCenter(), 59.9298, 30.3616);
        fix(59.95, 30.31);
        // Requested again after a fix, the stands map gains a final marker for the driver's own
        // position.
        WSStandsGet.request();
        assertTrue(AppHost.await(() -> sig(m).endsWith(",Вы здесь,")));
        // Clearing order 102's points in the session changes the entries that precede the driver
        // marker.
        AppContext.getSession().orders.getOrder(102).points.clear();
        WSStandsGet.request();
        assertTrue(AppHost.await(() -> sig(m).endsWith("площадь,Вы здесь,")));
    }

    @Test
    public void rideMap() throws Exception {
        go();
        // With no fix yet, the ride map hides its view; the next step shows a fix at latitude 0
        // has the same effect.
        assertEquals(View.GONE, ride().getView().getVisibility());
        fix(0, 30.31);
        assertEquals(View.GONE, ride().getView().getVisibility());
        fix(59.95, 30.31);
        FOsmMaps m = ride();
        at(m.mapView.getMapCenter(), 59.95, 30.31);
        assertEquals(",Вы здесь,", sig(m));
        at(mk(m, 1).getPosition(), 59.95, 30.31);
    }

    @Test
    public void hive() throws Exception {
        go();
        a.openOrder(101);
        idle();
        FOsmMaps m = map();
        assertTrue(AppHost.await(() -> sig(m).endsWith("вокзал,")));
        fix(59.95, 30.31);
        fix(59.96, 30.32);
        Marker d = mk(m, 5);
        // A touch-down on the map's touch view; the following steps show that fixes arriving
        // within 4900 ms of it do not move the driver marker, while a fix after 5000 ms moves both
        // the marker and the map centre.
        tap(m.getView().findViewById(R.id.map_tush), MotionEvent.ACTION_DOWN);
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(4900));
        fix(59.97, 30.33);
        at(d.getPosition(), 59.96, 30.32);
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(100));
        fix(59.97, 30.33);
        at(d.getPosition(), 59.97, 30.33);
        at(m.mapView.getMapCenter(), 59.97, 30.33);
        WSStandsGet.request();
        // The fixes trigger no extra requests: one stands request after the explicit call and
        // still one route request.
        assertTrue(AppHost.await(() -> s.count("stands") == 1));
        assertEquals(1, s.count("route"));
    }

    @Test
    public void mapType() throws Exception {
        go();
        FOsmMaps m = ride();
        TilesOverlay t = m.mapView.getOverlayManager().getTilesOverlay();
        View b = m.getView().findViewById(R.id.bm_style_maps);
        // The tile overlay's colour filter is read through reflection from its private field.
        Field f = TilesOverlay.class.getDeclaredField("currentColorFilter");
        f.setAccessible(true);
        String r = "";
        for (int i = 0; i < 4; i++) {
            if (i == 3) AppContext.getSettings().nightMode = true;
            // The first tap is ACTION_UP and leaves the map type at 0; each ACTION_DOWN then
            // cycles 1, 2, 0. Type 2 inverts the tiles, and with night mode on, type 0 keeps them
            // inverted.
            tap(b, i == 0 ? MotionEvent.ACTION_UP : MotionEvent.ACTION_DOWN);
            r += AppContext.getPreferences().getMapType() + "" + (f.get(t) == TilesOverlay.INVERT_COLORS ? "i" : f.get(t)) + ",";
        }
        assertEquals("0null,1null,2i,0i,", r);
    }

    @Test
    public void lifecycle() throws Exception {
        go();
        fix(59.95, 30.31);
        a.openOrder(101);
        idle();
        FOsmMaps m = map();
        StringBuilder b = new StringBuilder();
        // A probe overlay that records the lifecycle calls the map passes on to its overlays.
        m.mapView.getOverlays().add(new Overlay() {
            public void onPause() { b.append('p'); }
            public void onResume() { b.append('r'); }
            public void onDetach(MapView v) { b.append('d'); }
        });
        c.pause();
        c.resume();
        a.hideInfoFragment();
        idle();
        // Pause and resume give "pr"; hiding the fragment adds another pause and a detach, and
        // mapView is set to null.
        assertEquals("prpd", b.toString());
        assertNull(m.mapView);
        // Handlers called directly on the fragment after its map is gone must return without
        // throwing.
        m.onBusUpdateLocation(new BusGoogleLocation(loc(59.96, 30.32)));
        m.onBusResultWSAddressGetRoute(route(1000, 1000));
    }

    @Test
    public void routeRules() throws Exception {
        JsonArray p = pts(0);
        // The lenient parser accepts the unquoted key, adding a point with a title only; the next
        // line appends a duplicate of the first point.
        p.add(JsonParser.parseString("{title:X}"));
        p.add(p.get(0).deepCopy());
        go();
        FOsmMaps m = show(FOsmMaps.newOrderMapFragment(102, "V3FOrderInfo"));
        // Posted straight to the bus without a fix, this route of 2450 m yields only a full route
        // event.
        App.instance.getBus().post(route(1200, 1250));
        assertEquals(asList("R2.5 км 4 мин"), ev);
        assertEquals(",12.0/ffffffff,6.0/ff212121,Аэропорт Пулково,", sig(m));
        assertEquals(asList("ff43a047", "1"), drawn);
        fix(59.948, 30.3158);
        // Shown from "MapsActivity" after a fix, order 101's route, markers and numbered circles
        // are expected to differ from those on its info screen.
        m = show(FOsmMaps.newOrderMapFragment(101, "MapsActivity"));
        assertTrue(AppHost.await(() -> ev.size() == 2));
        assertEquals("R5.5 км 11 мин", ev.get(1));
        assertEquals(",10.0/ffffffff,5.0/fff4511e,12.0/ffffffff,6.0/ff212121,Дворцовая площадь,Московский вокзал,Дворцовая площадь,Вы здесь,", sig(m));
        assertEquals(asList("ff43a047", "1", "ff1e88e5", "1", "fffb8c00", "2", "ff43a047", "3"), drawn);
        show(FOsmMaps.newOrderMapFragment(102, "V3FOrderInfo"));
        // Back on order 102, a single 4450 m part now yields a start event.
        App.instance.getBus().post(route(4450));
        assertEquals("S4.5 км 8 мин", ev.get(2));
    }
}
