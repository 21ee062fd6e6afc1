/*
 * Holds one taxi order as public fields set by other code, and derives route, pricing and
 * proximity facts from them. The route point list drives updateDerivedFields, which sets
 * firstAddress, lastAddress and hasStops, so setPoints keeps these in step. Ride-cost meters are
 * created through RideCostManager under keys built from sessionId and id. onLocation gives those
 * meters new parameters when the driver enters another tariff zone, and mainZoneId and extraZoneId
 * record the last zones seen. When loyalty or modifier data is absent, the discount and modifier
 * getters return neutral values.
 */
package ru.aldera.hivetaxidriverapp.order;

import android.location.Location;
import android.support.v4.util.ArrayMap;

import com.google.android.gms.maps.model.LatLng;
import com.hivetaxi.driver.fortunaviborg.R;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

import org.joda.time.DateTime;

import ru.aldera.hivetaxidriverapp.App;
import ru.aldera.hivetaxidriverapp.AppContext;
import ru.aldera.hivetaxidriverapp.data.RideData;
import ru.aldera.hivetaxidriverapp.gps.GpsService;
import ru.aldera.hivetaxidriverapp.gps.GpsUtils;
import ru.aldera.hivetaxidriverapp.network.WSOrderEditRoute;
import ru.aldera.hivetaxidriverapp.network.models.LoyaltyProgramDataDTO;
import ru.aldera.hivetaxidriverapp.network.models.ModifierValue;
import ru.aldera.hivetaxidriverapp.network.models.WS_Address;
import ru.aldera.hivetaxidriverapp.network.models.WS_AddressPoint;
import ru.aldera.hivetaxidriverapp.network.models.WS_Contact;
import ru.aldera.hivetaxidriverapp.network.models.WS_Route;
import ru.aldera.hivetaxidriverapp.network.models.WS_Tariff;
import ru.aldera.hivetaxidriverapp.network.models.WS_TariffCheck;
import ru.aldera.hivetaxidriverapp.network.models.WS_TariffDTO;
import ru.aldera.hivetaxidriverapp.network.models.WS_TariffOption;
import ru.aldera.hivetaxidriverapp.network.models.geometry.WS_GeometryConditions;
import ru.aldera.hivetaxidriverapp.taximeter.CostParams;
import ru.aldera.hivetaxidriverapp.taximeter.CostRate;
import ru.aldera.hivetaxidriverapp.taximeter.RideCost;
import ru.aldera.hivetaxidriverapp.taximeter.RideCostManager;
import ru.aldera.hivetaxidriverapp.taximeter.TariffCostParams;

public class OrderInfo {

    private static final long MINUTE_MS = 60 * 1000L;
    private static final long HOUR_MS = 60 * 60 * 1000L;

    public List<RoutePoint> points = null;
    public List<Surcharge> extras = null;
    public DateTime finishDate;
    public DateTime startDate;
    public String firstAddress;
    public String lastAddress = null;
    public float estimatedDistance;
    public WS_Tariff tariff;
    public long id;
    public String externalId;
    public long sessionId;
    public int status;
    public boolean isActive = true;
    public String note = null;
    public String comment;
    public float pickupLat;
    public float pickupLng;
    public WS_Contact contact;
    public WS_Route wsRoute;
    public String tariffName = null;
    public boolean isTransfer = false;
    public boolean isPrepaid = false;
    public boolean hasFixedPrice;
    public boolean hasStops;
    public String paymentType;
    public DateTime scheduledTime = null;
    public DateTime createdAt;
    /**
     * Together with pickupMinutes, this default (30 and 5 minutes) feeds getDispatchMillis and
     * getArrivalMillis.
     */
    public long freeWaitMinutes = 30L;
    public long pickupMinutes = 5L;
    public boolean isNew = false;
    public int passengers;
    public RideData rideData;
    public LoyaltyProgramDataDTO loyalty;
    public WS_TariffCheck tariffCheck;

    public ArrayMap<Integer, Long> timestamps = new ArrayMap<>();
    public int editIndex = -1;
    public int routeIndex = -1;
    public WS_TariffCheck previewCheck;
    public WS_TariffCheck estimateCheck;
    public int pickupMode;
    public Float baseFare;
    public Float extraFare;
    public boolean isLocked = false;
    public boolean isReady = false;
    public boolean isContinued = false;
    public Float priceMin;
    public Float priceMax;
    public boolean isPaid = false;
    public WS_TariffDTO mainTariff;
    public WS_TariffDTO extraTariff;
    public List<WS_TariffOption> options;
    /**
     * Read from the app clock when the object is built, before either constructor body runs.
     */
    public long createdMillis = App.instance.getCurrentTime();
    public boolean isCancelled = false;
    public long lockTime;
    public String zone;
    public String pendingState;
    public long tariffId;
    public int tariffType;
    public int rideType;
    public long zoneId;
    public Float bonus;
    public int routeType;
    private boolean proposal;
    /**
     * Filled on demand by getAddresses from wsRoute and not rebuilt later unless setAddresses
     * replaces it.
     */
    private List<WS_Address> addresses;
    private ModifierValue modifier;

    /**
     * Last tariff zone seen for the main and continued tariffs; onLocation compares new zone ids
     * with these, and both start at 0.
     */
    private long mainZoneId;
    private long extraZoneId;

    public OrderInfo() {
        extras = new LinkedList<>();
        points = new LinkedList<>();
    }

    /**
     * With a single route point, updateDerivedFields sets pickupLat and pickupLng to -1 and clears
     * lastAddress.
     */
    public OrderInfo(String externalId, int index, WS_AddressPoint.GjPoint point) {
        RoutePoint rp = new RoutePoint(externalId, index, point);
        extras = new LinkedList<>();
        points = new LinkedList<>();
        points.add(rp);
        isNew = false;
        updateDerivedFields();
    }

    /**
     * On the first call, copies wsRoute.route and numbers each non-null entry's idEdit from 1,
     * then appends a placeholder WS_Address(-1000L); a three-stop route gives idEdit 1, 2, 3 plus
     * a fourth placeholder element. With no route loaded it returns null and caches nothing, so a
     * later call can still build the list.
     */
    public List<WS_Address> getAddresses() {
        if (addresses == null) {
            if (wsRoute == null || wsRoute.route == null) {
                return null;
            }
            addresses = new ArrayList<>();
            addresses.addAll(wsRoute.route);
            for (int i = 0; i < addresses.size(); i++) {
                WS_Address ws_addr = addresses.get(i);
                if (ws_addr != null) {
                    ws_addr.idEdit = i + 1;
                }
            }
            addresses.add(new WS_Address(-1000L));
        }
        return addresses;
    }

    public void setAddresses(List<WS_Address> list) {
        this.addresses = list;
    }

    /**
     * Only routes of two or more points can have an empty end; a lone pickup point counts as not
     * empty even without coordinates, while a null last entry counts as empty.
     */
    public boolean isLastPointEmpty() {
        boolean isEmpty = false;
        List<RoutePoint> points = getPoints();
        int size = points.size();
        if (size >= 2) {
            RoutePoint endPoint = points.get(size - 1);
            if (endPoint == null) {
                return true;
            }
            isEmpty = endPoint.getLatLng() == null;
        }
        return isEmpty;
    }

    public ModifierValue getModifier() {
        return modifier;
    }

    /**
     * Scheduled time minus free wait and pickup time; with the defaults, 30 + 5 = 35 minutes, i.e.
     * 2,100,000 ms before scheduledTime. Requires scheduledTime to be set.
     */
    public long getDispatchMillis() {
        return scheduledTime.getMillis() - (freeWaitMinutes + pickupMinutes) * MINUTE_MS;
    }

    /**
     * A duration rather than a timestamp: pickupMinutes in milliseconds, 300,000 with the default
     * of 5.
     */
    public long getArrivalMillis() {
        return pickupMinutes * MINUTE_MS;
    }

    public boolean hasPendingState() {
        return pendingState != null;
    }

    /**
     * Needs at least one point, otherwise throws IllegalStateException. The first point gives its
     * title but the last gives its address. One point resets the pickup coordinates to -1, and
     * hasStops is true only from three points, i.e. with at least one intermediate stop.
     */
    private void updateDerivedFields() {
        if (getPoints().size() < 1) {
            throw new IllegalStateException();
        }

        // Save beginning point
        firstAddress = getPoints().get(0).getTitle();

        if (getPoints().size() > 1) {
            // Save end point data
            RoutePoint lp = getPoints().get(getPoints().size() - 1);
            lastAddress = lp.getAddress();
        } else {
            pickupLat = -1;
            pickupLng = -1;
            lastAddress = null;
        }

        hasStops = getPoints().size() > 2;
    }

    public List<RoutePoint> getPoints() {
        return points;
    }

    /**
     * Replacing points here keeps the derived fields current, which assigning the public field
     * does not; an empty list makes this throw.
     */
    protected void setPoints(List<RoutePoint> points) {
        this.points = points;
        updateDerivedFields();
    }

    /**
     * Status 1 gives kind 1, or kind 2 for a transfer; every other status gives 3.
     */
    public int getOrderKind() {
        return status == 1 ? (isTransfer ? 2 : 1) : 3;
    }

    /**
     * True once server time reaches the dispatch moment while status is 7. Because of
     * short-circuiting, scheduledTime is read only for status 7.
     */
    public boolean isWaitingExpired() {
        return status == 7 &&
                (AppContext.getInstance().driverSettings.getServerTime() - getDispatchMillis() >= 0);
    }

    /**
     * Combines session and order id so meter keys differ across sessions; session 5 and order 42
     * give "5 42".
     */
    private String getKey() {
        return sessionId + " " + id;
    }

    /**
     * Last resolved pair in [longitude, latitude] order, kept between getCoords calls.
     */
    private float[] coords = null;

    /**
     * Prefers the first route point's coordinates. If that lookup throws, the exception is
     * swallowed and the previous cached value stays. The current GPS fix, if valid, is used only
     * when the result is still null.
     */
    public float[] getCoords() {
        try {
            coords = points.get(0).getAddressPoint().point.coordinates;
        } catch (Exception ignored) {
        }
        if (coords == null && App.instance.getGpsService() != null) {
            if (GpsUtils.isValid(App.instance.getGpsService().getLocation())) {
                Location l = App.instance.getGpsService().getLocation();
                coords = new float[]{(float) l.getLongitude(), (float) l.getLatitude()};
            }
        }
        return coords;
    }

    /**
     * Turns getCoords' [lng, lat] order into a Location with an empty provider name.
     */
    private Location getLocation() {
        float[] coords = getCoords();
        if (coords == null) {
            return null;
        }
        Location l = new Location("");
        l.setLatitude(coords[1]);
        l.setLongitude(coords[0]);
        return l;
    }

    /**
     * Meters get new parameters only when the position's zone differs from the recorded one. A
     * main-zone change refreshes both the main and continued meters, but mainZoneId is stored only
     * if the main meter exists, so without it the check repeats on every fix. The extraTariff
     * block refreshes the continued meter again on its own zone change.
     */
    public void onLocation(double lat, double lng) {
        if (mainTariff != null) {
            long zoneId = AppContext.getInstance().geometry.findZoneId((float) lat, (float) lng, mainTariff.conditions);
            if (zoneId != mainZoneId) {
                RideCost cost = RideCostManager.getInstance().get(getCostKey());
                if (cost != null) {
                    cost.updateParams(buildCostData(mainTariff, (float) lat, (float) lng));
                    mainZoneId = zoneId;
                }
                cost = RideCostManager.getInstance().get(getContinuedCostKey());
                if (cost != null) {
                    cost.updateParams(buildCostData(extraTariff, (float) lat, (float) lng));
                }
            }
        }

        if (extraTariff != null) {
            long zoneId = AppContext.getInstance().geometry.findZoneId((float) lat, (float) lng, extraTariff.conditions);
            if (zoneId != extraZoneId) {
                RideCost cost = RideCostManager.getInstance().get(getContinuedCostKey());
                if (cost != null) {
                    cost.updateParams(buildCostData(extraTariff, (float) lat, (float) lng));
                    extraZoneId = zoneId;
                }
            }
        }
    }

    /**
     * Starts meter parameters at zero distance and duration for the zone at lat/lng. Idle tariffs
     * get empty distance and time rates, so only idle cost accrues, with speed-limit mode 1 at 10
     * and minimal type 0. Other tariffs take zone rates, and their minimal type is 1 when the
     * tariff's type is 0 and 2 otherwise.
     */
    private CostParams buildCostData(WS_TariffDTO tariff, float lat, float lng) {
        TariffCostParams costData = new TariffCostParams();

        long zoneId = AppContext.getInstance().geometry.findZoneId(lat, lng, tariff.conditions);

        if (isIdleTariff()) {
            costData.distance = 0;
            costData.duration = 0;
            costData.distanceRate = new CostRate();
            costData.timeRate = new CostRate();
            costData.idleCost = tariff.getCostIdle(zoneId);  // Idle cost
            costData.speedLimitMode = 1;
            costData.speedLimit = 10;
            costData.minimalCost = tariff.getMinimalka(zoneId);
            costData.extraCost = 0;
            costData.minimalType = 0;
        } else {
            costData.distance = 0;
            costData.duration = 0;
            costData.distanceRate = new CostRate(tariff.getCostDist(zoneId));
            costData.timeRate = new CostRate(tariff.getCostTime(zoneId));
            costData.idleCost = tariff.getCostIdle(zoneId);  // Idle cost
            // Calc type 3 turns speed-limit mode to 0.
            costData.speedLimitMode = isCalcTypeThree(tariff, zoneId) ? 0 : 1;
            costData.speedLimit = tariff.getSpeedLimit();
            costData.minimalCost = tariff.getMinimalka(zoneId);
            costData.extraCost = 0;
            costData.minimalType = tariff.getMinimalkaType(zoneId) == 0 ? 1 : 2;
        }
        costData.zoneId = zoneId;

        return costData;
    }

    /**
     * The main tariff's condition for the zone wins whenever present, even when another tariff is
     * priced; only without one is the given tariff's calc type consulted.
     */
    private boolean isCalcTypeThree(WS_TariffDTO tariff, long zoneId) {
        WS_GeometryConditions cond = null;
        if (mainTariff != null) {
            cond = mainTariff.findCondition(zoneId);
        }

        if (cond == null) {
            return tariff.getCalcType(zoneId) == 3;
        } else {
            return cond.calcTypeId == 3;
        }
    }

    /**
     * Names the zone recorded in mainZoneId, falling back to the to_city string without a main
     * tariff or a matching condition.
     */
    public String getDestinationName() {
        if (mainTariff != null) {
            WS_GeometryConditions cond = mainTariff.findCondition(mainZoneId);
            return cond != null
                    ? cond.props.name
                    : AppContext.getContext().getString(R.string.to_city);
        } else {
            return AppContext.getContext().getString(R.string.to_city);
        }
    }

    /**
     * A missing check counts as complete.
     */
    public boolean isCheckComplete() {
        return tariffCheck == null || tariffCheck.isComplete();
    }

    /**
     * True for a type-1 main tariff whose check is complete and has a total, or whenever the check
     * contains item 20, whatever the tariff.
     */
    public boolean isIdleTariff() {
        return (mainTariff != null && mainTariff.typeId == 1 &&
                tariffCheck != null && tariffCheck.total != null && tariffCheck.isComplete()) || !isNoItem();
    }

    public boolean isNoItem() {
        return tariffCheck == null || tariffCheck.findItem(20) == null;
    }

    /**
     * Once isContinued is set, the continued meter is chosen; the two keys differ only by the
     * "Cont" suffix.
     */
    public String getActiveKey() {
        return !isContinued ? getCostKey() : getContinuedCostKey();
    }

    public String getCostKey() {
        return getKey();
    }

    public String getContinuedCostKey() {
        return getKey() + "Cont";
    }

    /**
     * Scans the check details for an item with id 10; with no check the result is false.
     */
    private boolean hasDetailId10() {
        if (tariffCheck != null) {
            for (WS_TariffCheck.Item p : tariffCheck.details) {
                if (p.id == 10L) {
                    return true;
                }
            }
        }
        return false;
    }

    public boolean hasModifierOrDetail() {
        return hasModifier() || hasDetailId10();
    }

    public void setModifier(ModifierValue modifier) {
        this.modifier = modifier;
    }

    public boolean hasModifier() {
        return modifier != null;
    }

    /**
     * Zero unless the loyalty discount type is "fixed", in which case the stored value is
     * returned.
     */
    public BigDecimal getFixedDiscount() {
        if (loyalty != null && loyalty.discount != null && "fixed".equals(loyalty.discount.type)) {
            return loyalty.discount.value;
        } else {
            return BigDecimal.ZERO;
        }
    }

    /**
     * Turns a fractional discount into the payable percentage: 0.15 gives 100 - 15 = 85. The
     * arithmetic is done in float, so the BigDecimal carries float rounding.
     */
    public BigDecimal getPercentDiscount() {
        if (loyalty != null && loyalty.discount != null && "percent".equals(loyalty.discount.type)) {
            BigDecimal v = loyalty.discount.value;
            return new BigDecimal(100.0f - v.floatValue() * 100.0f);
        } else {
            return BigDecimal.ZERO;
        }
    }

    /**
     * Zero, the neutral value for addition, unless the modifier type is "add".
     */
    public BigDecimal getAddModifier() {
        return modifier != null && "add".equals(modifier.type) ? modifier.value : BigDecimal.ZERO;
    }

    /**
     * One, the neutral value for multiplication, unless the modifier type is "multiply".
     */
    public BigDecimal getMultiplyModifier() {
        return modifier != null && "multiply".equals(modifier.type) ? modifier.value : BigDecimal.ONE;
    }

    /**
     * Counts as near in every case it cannot check: no GPS service, no fix, a stale fix, or no
     * pickup point or coordinates. Otherwise it compares straight-line metres with the driver
     * setting, where 0 turns the limit off; a limit of 3000 with the driver 3200 away gives false.
     */
    public boolean isLocationNear() {
        GpsService gpsService = App.instance.getGpsService();
        if (gpsService == null) {
            return true;
        }
        Location curLoc = gpsService.getLocation();

        // Missing or hour-old GPS data is not compared with the pickup point
        if (curLoc == null || App.instance.getCurrentTime() - curLoc.getTime() > HOUR_MS) {
            return true;
        }

        Location targetLocation = getLocation();
        if (targetLocation == null || points.get(0).getAddressPoint() == null) {
            return true;
        }

        float distance = curLoc.distanceTo(targetLocation);
        float maxDistance = AppContext.getInstance().driverSettings.getMaxOrderDistance();
        return maxDistance == 0 || distance < maxDistance;
    }

    /**
     * Returns null when the tariff, the coordinates or the manager's meter is missing. Otherwise
     * it registers a meter under key, starts it at the current app time and records the start zone
     * in mainZoneId, whichever key is used.
     */
    public RideCost createRideCost(WS_TariffDTO tariff, String key) {
        RideCost cost = null;
        float[] coords = getCoords();
        if (tariff != null && coords != null) {
            float lng = coords[0];
            float lat = coords[1];

            CostParams costData = buildCostData(tariff, lat, lng);

            mainZoneId = AppContext.getInstance().geometry.findZoneId(lat, lng, tariff.conditions);

            if (costData != null) {
                cost = RideCostManager.getInstance().create(key, costData);
                if (cost != null) {
                    cost.start(costData, App.instance.getCurrentTime());
                }
            }
        }
        return cost;
    }

    /**
     * Follows the last point's address chain, returns null at the first missing link, and swaps
     * the stored [lng, lat] into LatLng(lat, lng).
     */
    public LatLng getLastPointLatLng() {
        RoutePoint rp = points.get(points.size() - 1);
        if (rp == null) {
            return null;
        }
        WS_AddressPoint address = rp.getAddressPoint();
        if (address == null) {
            return null;
        }
        WS_AddressPoint.GjPoint point = address.point;
        if (point == null) {
            return null;
        }
        float[] coords = point.coordinates;
        if (coords == null) {
            return null;
        }
        return new LatLng(coords[1], coords[0]);
    }

    /**
     * With create set it appends addr, otherwise it overwrites the last entry. It then sends the
     * whole route for the id argument, not this order's id field. It edits wsRoute.route in place,
     * while the list from getAddresses is a separate list and is not refreshed.
     */
    public void updateRoute(WS_Address addr, long id, boolean create) {
        List<WS_Address> route = this.wsRoute.route;
        int idx = route.size() - 1;
        if (create) {
            route.add(addr);
        } else {
            route.set(idx, addr);
        }
        WSOrderEditRoute.request(id, route);
    }

    /**
     * Unlike getCoords, this has no GPS fallback; an empty route, a null point or a point without
     * coordinates gives null.
     */
    public Location getFirstLocation() {
        List<RoutePoint> points = getPoints();
        if (points.isEmpty()) {
            return null;
        }
        RoutePoint rp = points.get(0);
        if (rp == null) {
            return null;
        }
        LatLng point = rp.getLatLng();
        if (point == null) {
            return null;
        }
        Location location = new Location("GPS");
        location.setLatitude(point.latitude);
        location.setLongitude(point.longitude);
        return location;
    }

    /**
     * Any payment type other than exactly "cash", null included, counts as non-cash.
     */
    public boolean isNotCash() {
        return !"cash".equals(paymentType);
    }

    public boolean isProposal() {
        return proposal;
    }
}
