/*
 * Exercises OrderInfo under Robolectric across its derived address fields, edit address list,
 * point coordinates, times, order kind, per-zone ride costs, tariff check flags, discounts,
 * distance to pickup and route updates. GPS fixes are injected through the shadow LocationManager
 * using a clock t that advances one second per fix. The shared DriverSettings object is changed in
 * place by several tests and is not restored.
 */
package ru.aldera.hivetaxidriverapp.order;

import android.location.Location;

import com.google.gson.JsonArray;
import com.hivetaxi.driver.fortunaviborg.R;

import dispatch.DispatchServer;
import host.AppHost;

import java.util.List;

import org.joda.time.DateTime;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import ru.aldera.hivetaxidriverapp.App;
import ru.aldera.hivetaxidriverapp.AppContext;
import ru.aldera.hivetaxidriverapp.model.DriverSettings;
import ru.aldera.hivetaxidriverapp.network.models.*;
import ru.aldera.hivetaxidriverapp.network.models.WS_AddressPoint.GjPoint;
import ru.aldera.hivetaxidriverapp.taximeter.*;

import static android.os.Looper.getMainLooper;
import static java.math.BigDecimal.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;
import static ru.aldera.hivetaxidriverapp.network.WsClient.GSON;

@RunWith(RobolectricTestRunner.class)
public class OrderInfoTest {

    private final App app = App.instance;
    private final DriverSettings ds = AppContext.getInstance().driverSettings;
    /**
     * Only updateRoute starts the stub server, and tearDown stops it when it was started.
     */
    private DispatchServer server;
    /**
     * This is the test clock; each fix adds 1000 ms to it, and times() uses it as the base.
     */
    private long t = System.currentTimeMillis();

    @Before
    public void setUp() {
        // The permission is granted before the GPS service starts so that simulated fixes reach
        // it.
        shadowOf(app).grantPermissions("android.permission.ACCESS_FINE_LOCATION");
        app.getGpsService().start();
    }

    @After
    public void tearDown() {
        if (server != null) {
            server.stop();
        }
    }

    /**
     * The unquoted keys in the JSON literals below rely on Gson's lenient parsing.
     */
    private static <T> T j(String json, Class<T> c) {
        return GSON.fromJson(json, c);
    }

    private static RoutePoint rp(String address, String lngLat) {
        // Coordinates are in GeoJSON order, [lng,lat], and null gives a point without coordinates.
        RoutePoint r = new RoutePoint("A", 0, j("{coordinates:" + lngLat + "}", GjPoint.class));
        r.address = address;
        return r;
    }

    // Fixes a second apart, as the update interval asks
    private void fix(double lat, double lng, long age) {
        Location l = new Location("gps");
        l.setLatitude(lat);
        l.setLongitude(lng);
        // The fix time is t minus age, so age 7_200_000 makes the fix two hours old while the
        // elapsed realtime stays current.
        l.setTime((t += 1000) - age);
        l.setElapsedRealtimeNanos(t * 1_000_000);
        shadowOf(app.getSystemService(android.location.LocationManager.class)).simulateLocation(l);
        // Idling the main looper delivers the fix to listeners before returning.
        shadowOf(getMainLooper()).idle();
    }

    // Zones 11 and 12, one degree from lng 30 and 31; rates times k
    private static WS_TariffDTO tariff(int k) {
        // For k = 1, zone 11 gets idle 11, minimal 110, distance 22 and time 33, and zone 12 gets
        // 12, 120, 24 and 36. For k = 2 these rates double, while calcTypeId (3 or 1) and
        // minimalkaType (12 minus id) stay the same.
        String s = "";
        for (int id = 11; id <= 12; id++) {
            // Ordinary %d indices skip over the explicit %1$d, %4$d and %3$d, so the polygon
            // corners read lng id+19 and id+20 at lat 59 and 60.
            s += String.format(",{id:%d,calcTypeId:%d,props:{name:Z%1$d},polygon:{coordinates:[[[%d,59],[%d,59],[%4$d,60],"
                    + "[%3$d,60]]]},costIdle:%d,minimalka:%d,costDist:%d,costTime:%d,minimalkaType:%d}", id, id == 11 ? 3 : 1,
                    id + 19, id + 20, id * k, 10 * id * k, 2 * id * k, 3 * id * k, 12 - id);
        }
        // substring(1) drops the comma in front of the first condition.
        return j("{typeId:2,speedLimit:40,conditions:[" + s.substring(1) + "]}", WS_TariffDTO.class);
    }

    private static OrderInfo zoned() {
        // The pickup at lng 30.5, lat 59.5 lies inside zone 11. sessionId 7 and id 101 make up the
        // cost keys.
        OrderInfo o = new OrderInfo("A", 0, j("{coordinates:[30.5,59.5]}", GjPoint.class));
        o.sessionId = 7;
        o.id = 101;
        o.tariffCheck = new WS_TariffCheck();
        o.mainTariff = tariff(1);
        o.extraTariff = tariff(2);
        return o;
    }

    // zone, distance, time, idle, minimal, speed-limit mode, limit, minimal type
    private static CostParams rates(String key, float... v) {
        // This reads the params of the ride cost stored under the key and returns them for
        // identity checks.
        TariffCostParams p = (TariffCostParams) RideCostManager.getInstance().get(key).params;
        // Delta 0 demands exact equality, which works because every value is a small integer that
        // a float holds exactly.
        assertArrayEquals(v, new float[]{p.zoneId, p.distanceRate.value, p.timeRate.value, p.idleCost, p.minimalCost,
                p.speedLimitMode, p.speedLimit, p.minimalType}, 0);
        return p;
    }

    @Test
    public void derivedFields() {
        OrderInfo o = new OrderInfo("T", 0, null);
        // With a null pickup point, both pickup coordinates are -1 and there is no last address.
        assertArrayEquals(new Object[]{"T", -1f, -1f, null, false},
                new Object[]{o.firstAddress, o.pickupLat, o.pickupLng, o.lastAddress, o.hasStops});
        o.points.add(rp("B", null));
        // setPoints is called with the same list so the derived fields are recomputed; two points
        // give last address B with no stops, and three give C with stops.
        o.setPoints(o.points);
        assertEquals("B", o.lastAddress);
        assertFalse(o.hasStops);
        o.points.add(rp("C", null));
        o.setPoints(o.points);
        assertEquals("C", o.lastAddress);
        assertTrue(o.hasStops);
        // An empty list is rejected, and getPoints() is expected to be empty afterwards rather
        // than holding the three earlier points.
        assertThrows(IllegalStateException.class, () -> o.setPoints(List.of()));
        assertTrue(o.getPoints().isEmpty());
    }

    @Test
    public void addresses() {
        // Without wsRoute there is no address list.
        assertNull(new OrderInfo().getAddresses());
        // Three route addresses give four entries: the same objects numbered idEdit 1 to 3, plus a
        // trailing entry with id -1000.
        OrderInfo o = j("{wsRoute:{route:[{id:5},{id:6},{id:7}]}}", OrderInfo.class);
        List<WS_Address> route = o.wsRoute.route, list = o.getAddresses();
        assertEquals(4, list.size());
        for (int i = 0; i < 3; i++) {
            assertSame(route.get(i), list.get(i));
            assertEquals(i + 1, route.get(i).idEdit);
        }
        assertEquals(-1000L, list.get(3).id);
        route.add(new WS_Address(8));
        // Adding to the route does not rebuild the list; the cached list is returned instead.
        assertSame(list, o.getAddresses());
        o.setAddresses(null);
        // Passing null forces a rebuild from the route, which now has four entries, so the list
        // has five.
        assertEquals(5, o.getAddresses().size());
        o.setAddresses(list);
        assertSame(list, o.getAddresses());
    }

    @Test
    public void pointsAndCoords() {
        OrderInfo o = new OrderInfo("A", 0, new GjPoint());
        // A point with an empty GjPoint does not count as an empty last point, but it gives no
        // first location and no coordinates.
        assertFalse(o.isLastPointEmpty());
        assertNull(o.getFirstLocation());
        assertNull(o.getCoords());
        fix(59.9, 30.3, 0);
        // Without first point coordinates, getCoords uses the current fix in [lng, lat] order.
        assertArrayEquals(new float[]{30.3f, 59.9f}, o.getCoords(), 0);
        o.points.set(0, rp("A", "[30.1,59.1]"));
        o.points.add(rp("B", null));
        // A last point without coordinates counts as empty and yields no LatLng, while getCoords
        // now comes from the first point.
        assertTrue(o.isLastPointEmpty());
        assertNull(o.getLastPointLatLng());
        assertArrayEquals(new float[]{30.1f, 59.1f}, o.getCoords(), 0);
        assertEquals(59.1f, o.getFirstLocation().getLatitude(), 0);
        o.points.set(1, rp("B", "[30.2,59.2]"));
        assertFalse(o.isLastPointEmpty());
        assertEquals(59.2f, o.getLastPointLatLng().latitude, 0);
        o.points.set(1, null);
        // A null last element also counts as empty.
        assertTrue(o.isLastPointEmpty());
        o.points.clear();
        // With no points at all, getFirstLocation returns null instead of throwing.
        assertNull(o.getFirstLocation());
    }

    @Test
    public void times() {
        // The server clock runs 99 s behind t, the reference time the test uses.
        ds.serverTime = t - 99_000;
        ds.receivedAt = app.currentTimeMillis();
        OrderInfo o = new OrderInfo();
        o.scheduledTime = new DateTime(t + 2_100_000);
        assertEquals(t, o.getDispatchMillis());
        // With the schedule 2_100_000 ms after t, dispatch is expected at exactly t and arrival at
        // 300_000 ms.
        assertEquals(300_000, o.getArrivalMillis());
        o.status = 7;
        assertFalse(o.isWaitingExpired());
        o.scheduledTime = new DateTime(t + 2_001_000);
        // Moving the schedule 99 s earlier, the same amount as the clock offset, makes status 7
        // expired; status 4 with that schedule is not expired.
        assertTrue(o.isWaitingExpired());
        o.status = 4;
        assertFalse(o.isWaitingExpired());
    }

    @Test
    public void kindAndStatus() {
        OrderInfo o = new OrderInfo();
        o.status = 1;
        assertEquals(1, o.getOrderKind());
        o.isTransfer = true;
        assertEquals(2, o.getOrderKind());
        o.status = 4;
        // The transfer flag changes kind 1 to 2, and status 4 then gives kind 3.
        assertEquals(3, o.getOrderKind());
        // A null payment type counts as not cash.
        assertTrue(o.isNotCash());
        o.paymentType = "cash";
        assertFalse(o.isNotCash());
        assertEquals(1, StatusRank.compareStatus(7, 1));
        // Status 7 ranks above 1 and below 2.
        assertEquals(-1, StatusRank.compareStatus(7, 2));
    }

    @Test
    public void rideCostByZone() {
        OrderInfo o = zoned();
        String key = o.getCostKey(), cont = o.getContinuedCostKey();
        // The continued key is the main key with "Cont" appended.
        assertEquals("7 101/7 101Cont", key + "/" + cont);
        assertEquals(key, o.getActiveKey());
        o.isContinued = true;
        assertEquals(cont, o.getActiveKey());
        // Without a tariff no ride cost is created.
        assertNull(o.createRideCost(null, "x"));
        RideCost cost = o.createRideCost(o.mainTariff, key);
        // The created cost is registered in RideCostManager under its key and starts no earlier
        // than t.
        assertSame(cost, RideCostManager.getInstance().get(key));
        assertTrue(cost.startTime >= t);
        rates(key, 11, 22, 33, 11, 110, 0, 40, 2);
        RideCost c = o.createRideCost(o.extraTariff, cont);
        // Latitude comes first here; lng 31.5 lies in zone 12, and both costs switch to zone 12
        // rates, with the extra tariff's rates doubled.
        o.onLocation(59.5, 31.5);
        CostParams main = rates(key, 12, 24, 36, 12, 120, 1, 40, 1), extra = rates(cont, 12, 48, 72, 24, 240, 1, 40, 1);
        o.onLocation(59.6, 31.6);
        // A second fix inside the same zone keeps the same params objects.
        assertSame(main, cost.params);
        assertSame(extra, c.params);
        o.tariffCheck = j("{details:[{id:20}]}", WS_TariffCheck.class);
        o.createRideCost(o.mainTariff, "idle");
        // With a tariff check detail of id 20, the "idle" cost is expected to use zone 11 with
        // zero distance and time rates, speed-limit mode 1 and limit 10.
        rates("idle", 11, 0, 0, 11, 110, 1, 10, 0);
    }

    @Test
    public void destinationName() {
        String city = app.getString(R.string.to_city);
        OrderInfo o = zoned();
        o.createRideCost(o.mainTariff, o.getCostKey());
        assertEquals("Z11", o.getDestinationName());
        o.onLocation(59.5, 31.5);
        assertEquals("Z12", o.getDestinationName());
        o.onLocation(50, 10);
        // A point outside both zones falls back to the to_city string.
        assertEquals(city, o.getDestinationName());
        o.mainTariff = null;
        // The same fallback applies when there is no main tariff.
        assertEquals(city, o.getDestinationName());
    }

    @Test
    public void checks() {
        OrderInfo o = new OrderInfo();
        // With no tariff check, the check counts as complete and there is no modifier or detail.
        assertTrue(o.isCheckComplete());
        assertFalse(o.hasModifierOrDetail());
        o.tariffCheck = j("{total:100}", WS_TariffCheck.class);
        o.mainTariff = j("{typeId:1}", WS_TariffDTO.class);
        assertFalse(o.isCheckComplete() || o.isIdleTariff());
        o.tariffCheck.complete = true;
        // Total 100 with the complete flag set gives a complete, itemless, idle check.
        assertTrue(o.isCheckComplete() && o.isNoItem() && o.isIdleTariff());
        o.tariffCheck.total = null;
        // Removing the total ends the idle state.
        assertFalse(o.isIdleTariff());
        o.tariffCheck = j("{details:[{id:20}]}", WS_TariffCheck.class);
        // A detail of id 20 gives items and idle, but id 10 is needed for hasModifierOrDetail.
        assertTrue(!o.isNoItem() && o.isIdleTariff() && !o.hasModifierOrDetail());
        o.tariffCheck = j("{details:[{id:10}]}", WS_TariffCheck.class);
        assertTrue(o.hasModifierOrDetail());
        o.tariffCheck = null;
        assertFalse(o.isIdleTariff());
        o.setModifier(new ModifierValue());
        // A modifier alone is enough for hasModifierOrDetail.
        assertTrue(o.hasModifierOrDetail());
    }

    private static List<Object> mods(OrderInfo o) {
        // The order is fixed discount, percent discount, add modifier, multiply modifier.
        return List.of(o.getFixedDiscount(), o.getPercentDiscount(), o.getAddModifier(), o.getMultiplyModifier());
    }

    @Test
    public void discounts() {
        OrderInfo o = new OrderInfo();
        // The defaults are no discount, nothing to add and a multiplier of one.
        assertEquals(List.of(ZERO, ZERO, ZERO, ONE), mods(o));
        o.loyalty = j("{discount:{type:fixed,value:50}}", LoyaltyProgramDataDTO.class);
        assertEquals(List.of(valueOf(50), ZERO, ZERO, ONE), mods(o));
        o.loyalty = j("{discount:{type:percent,value:0.15}}", LoyaltyProgramDataDTO.class);
        // A percent value of 0.15 is expected as 85 at scale 0, and BigDecimal.equals also
        // compares scale.
        assertEquals(List.of(ZERO, valueOf(85), ZERO, ONE), mods(o));
        o.setModifier(j("{type:add,value:30}", ModifierValue.class));
        assertEquals(List.of(ZERO, valueOf(85), valueOf(30), ONE), mods(o));
        o.setModifier(j("{type:multiply,value:1.5}", ModifierValue.class));
        // Setting a multiply modifier replaces the add modifier, so add returns to zero while the
        // percent discount stays.
        assertEquals(List.of(ZERO, valueOf(85), ZERO, valueOf(1.5)), mods(o));
    }

    @Test
    public void locationNear() {
        ds.maxOrderDistance = 500;
        OrderInfo o = zoned();
        // Before any fix, the order counts as near.
        assertTrue(o.isLocationNear());
        fix(59.6, 30.5, 7_200_000);
        // A fix two hours old does not count against nearness.
        assertTrue(o.isLocationNear());
        fix(59.501, 30.5, 0);
        // A fresh fix 0.001° of latitude away, about 111 m, is near.
        assertTrue(o.isLocationNear());
        fix(59.6, 30.5, 0);
        // A fresh fix 0.1° of latitude away, about 11 km, is not near.
        assertFalse(o.isLocationNear());
        ds.maxOrderDistance = 0;
        // A limit of 0 makes every position near.
        assertTrue(o.isLocationNear());
        ds.maxOrderDistance = 500;
        o.points.get(0).addressPoint = null;
        // A pickup without an address point also counts as near.
        assertTrue(o.isLocationNear());
    }

    @Test
    public void updateRoute() throws Exception {
        server = AppHost.startServer("stubs/server/data.json");
        OrderInfo o = GSON.fromJson(server.state().getAsJsonArray("orders").get(0), OrderInfo.class);
        o.updateRoute(new WS_Address(9), o.id, true);
        // The update reaches the stub server asynchronously, so the check waits on the server's
        // state.
        assertTrue(AppHost.await(() -> route().equals("[1,2,9]")));
        o.updateRoute(new WS_Address(8), o.id, false);
        // The second call is expected to leave 8 as the third id in place of 9.
        assertTrue(AppHost.await(() -> route().equals("[1,2,8]")));
    }

    private String route() {
        // Collects the ids of the first stored order's route into text such as [1,2,9].
        JsonArray ids = new JsonArray();
        server.state().getAsJsonArray("orders").get(0).getAsJsonObject().getAsJsonObject("wsRoute")
                .getAsJsonArray("route").forEach(e -> ids.add(e.getAsJsonObject().get("id")));
        return ids.toString();
    }
}
