/*
 * Robolectric tests of how the work activity routes orders and bus events into its fragment
 * containers, run against a stub dispatch server loaded from a JSON file. up() starts the server
 * and activity, waits for orders and driver info to arrive, then empties the queues of started
 * activities and services. After that, next() and win() see only what a test itself causes.
 * Containers are read through scr(), which joins the fragment's class name to one argument. down()
 * resets static settings so they do not carry into the next test.
 */
package ru.aldera.hivetaxidriverapp.ui;

import android.content.Intent;
import android.support.v4.app.Fragment;
import com.hivetaxi.driver.fortunaviborg.R;
import dispatch.DispatchServer;
import host.AppHost;
import java.time.Duration;
import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.*;
import ru.aldera.hivetaxidriverapp.*;
import ru.aldera.hivetaxidriverapp.bus.*;
import ru.aldera.hivetaxidriverapp.data.*;
import ru.aldera.hivetaxidriverapp.model.*;
import ru.aldera.hivetaxidriverapp.order.*;
import ru.aldera.hivetaxidriverapp.ui.order.V3FOrderWork;
import ru.aldera.hivetaxidriverapp.ui.push.*;
import ru.aldera.hivetaxidriverapp.ui.window.ActivityAlarmAlertStatus;
import ru.aldera.hivetaxidriverapp.utils.CacheUtils;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ActivityWorkOrdersTest {
    static final int TOP = R.id.work_top_fragment_container, INFO = R.id.work_info_fragment_container,
            DLG = R.id.work_dialog_container, ALARM = R.id.work_alarm_container;
    DispatchServer s;
    ActivityController<ActivityWork> c;
    ActivityWork a;
    App app;
    @Before
    public void up() throws Exception {
        s = AppHost.startServer("stubs/server/data.json");
        c = AppHost.launch();
        a = c.get();
        app = App.instance;
        await(() -> s.count("orders/list") > 1);
        // The loop that follows drains every activity and service started during launch, so
        // startup intents cannot satisfy or break later next() and win() checks.
        sync();
        while (next() != null || shadowOf(app).getNextStartedService() != null) ;
    }
    @After
    public void down() {
        s.stop();
        // These fields are static and survive between tests in one JVM, so the configured services
        // and work state are reset here.
        AppConfig.services = new String[0];
        App.workState = 0;
    }
    /**
     * Notes the current driver/info request count, asks AppData to refresh and waits until the
     * server has seen a later request. It then runs pending main-looper tasks so the answer
     * reaches the UI.
     */
    void sync() throws Exception {
        int n = s.count("driver/info");
        AppData.refresh();
        await(() -> s.count("driver/info") > n);
        idle(0);
    }
    void await(java.util.function.BooleanSupplier b) throws Exception { assertTrue(AppHost.await(b)); }
    void idle(long ms) { shadowOf(getMainLooper()).idleFor(Duration.ofMillis(ms)); }
    Fragment f(int id) { idle(0); return a.getSupportFragmentManager().findFragmentById(id); }
    /**
     * Returns the simple class name joined to the "tab" argument for TOP, or to "orderId" for
     * other containers; for example "FOrdersTabs1" is the order tabs on tab 1. Returns null when
     * the container is empty.
     */
    String scr(int id) {
        Fragment x = f(id);
        return x == null ? null : x.getClass().getSimpleName() + x.getArguments().get(id == TOP ? "tab" : "orderId");
    }
    /**
     * openOrder must report success, and the result is whatever screen INFO then holds.
     */
    String open(long id) { assertTrue(a.openOrder(id)); return scr(INFO); }
    Intent next() { return shadowOf(app).getNextStartedActivity(); }
    /**
     * Takes the next started activity, checks its class and returns its "message" extra.
     */
    String next(Class<?> k) {
        Intent i = next();
        assertEquals(k.getName(), i.getComponent().getClassName());
        return i.getStringExtra("message");
    }
    /**
     * Consumes the next started service and returns its taximeter window flag, so each call checks
     * exactly one service start.
     */
    boolean win() { return shadowOf(app).getNextStartedService().getBooleanExtra("enabledWindowTaximetr", false); }
    OrderInfo o(long id) { return AppData.getDriverInfo().orderList.getOrder(id); }
    /**
     * Stores the navigator app choice in the "driver" preferences; the tests below show that
     * setting it changes which order screens open.
     */
    void nav(String v) { app.getSharedPreferences("driver", 0).edit().putString("navigatorApp", v).commit(); }
    void post(Object e) { app.getBus().post(e); }
    /**
     * Posts an event, then checks that the container holds a fragment of the given class.
     */
    void on(Object e, int id, Class<?> k) { post(e); assertTrue(k.isInstance(f(id))); }
    @Test
    public void openOrder() {
        // With no navigator set, 102 opens its info screen and 101 its taximeter screen; once one
        // is set, 101 opens V3FTaximetr instead. An unknown id is refused, and an intent carrying
        // one shows the order tabs on tab 1.
        assertEquals("V3FOrderInfo102", open(102));
        assertEquals("FTaximetrHive101", open(101));
        nav("com.nav");
        assertEquals("V3FTaximetr101", open(101));
        assertFalse(a.openOrder(999));
        a.onNewIntent(new Intent().putExtra("orderId", 999L));
        assertEquals("FOrdersTabs1", scr(TOP));
    }
    @Test
    public void otherStatuses() {
        // Statuses are set directly on the cached orders. Traced: at 7, 102 stays on its info
        // screen; at 2, opening 102 shows 101's taximeter; at 3, 102 gets its own. With 101 at 5
        // and 102 at 2, 102 gets its taximeter, or V3FOrderWork once a navigator is set.
        o(102).status = 7;
        assertEquals("V3FOrderInfo102", open(102));
        o(102).status = 2;
        assertEquals("FTaximetrHive101", open(102));
        o(102).status = 3;
        assertEquals("FTaximetrHive102", open(102));
        o(101).status = 5;
        o(102).status = 2;
        assertEquals("FTaximetrHive102", open(102));
        nav("com.nav");
        assertEquals("V3FOrderWork102", open(102));
    }
    @Test
    public void offerIntents() {
        // The offer action puts the order's info screen in the extra container rather than in
        // INFO.
        a.onNewIntent(new Intent("SHOW_OFFER_ORDER").putExtra("orderId", 102L));
        assertEquals("V3FOrderInfo102", scr(R.id.work_extra_fragment_container));
        // With the choreographer paused, the progress animation cannot run during the first 100
        // ms. After hiding and unpausing, 600 ms is enough for its alpha to reach zero.
        ShadowChoreographer.setPaused(true);
        a.showExtraProgress();
        idle(100);
        a.hideExtraFragment();
        ShadowChoreographer.setPaused(false);
        idle(600);
        assertEquals(0, a.workExtraProgress.getAlpha(), 0);
        // A reserved-status intent puts the confirmation for order 101 in the alarm container.
        a.onNewIntent(new Intent("ACTION_SHOW_ORDER_STATUS_RESERVED").putExtra("orderId", 101L));
        assertEquals("FOrderAlarmConfirmation101", scr(ALARM));
    }
    @Test
    public void offerRules() {
        // No popup appears for an unknown order. After the finish screen is opened and the dialog
        // hidden, the popup for 102 can be shown again.
        a.showOrderOfferPopup(999);
        assertNull(f(DLG));
        a.showOrderOfferPopup(101);
        assertEquals("FExtraOrderOfferPopup101", scr(DLG));
        open(102);
        a.showOrderOfferPopup(102);
        assertEquals("FExtraOrderOfferPopup102", scr(DLG));
        a.showOrderWorkFinish(101, new RideData(), null);
        a.hideDialogFragment();
        assertNull(f(DLG));
        a.showOrderOfferPopup(102);
        assertEquals("FExtraOrderOfferPopup102", scr(DLG));
    }
    @Test
    public void complete() throws Exception {
        // Completing 101 sets its cached status to 2, shows its info screen and triggers one more
        // order-list request.
        int n = s.count("orders/list");
        post(new BusUpdateOrderStatusResult(101, "complete"));
        assertEquals(2, o(101).status);
        assertEquals("V3FOrderInfo101", scr(INFO));
        await(() -> s.count("orders/list") > n);
    }
    @Test
    public void completeNext() {
        // A cancel result sets status 4. Completing an unknown order leaves the tabs on 3, and
        // once the order list is emptied, a completion returns them to tab 1.
        post(new BusUpdateOrderStatusResult(101, "cancel"));
        assertEquals(4, o(101).status);
        post(new BusUpdateOrderStatusResult(999, "complete"));
        assertEquals("FOrdersTabs3", scr(TOP));
        AppData.getDriverInfo().orderList.getOrders().clear();
        post(new BusUpdateOrderStatusResult(101, "complete"));
        assertEquals("FOrdersTabs1", scr(TOP));
    }
    @Test
    public void updater() throws Exception {
        // Neither removal event starts an activity. The server state is then changed:
        // "discharging" is set and the second order removed. Ten seconds of looper time let the
        // app poll, clear the flag on the server and in preferences, alert that the order was
        // canceled and post notification 5.
        post(new BusOrderRemoved(102, 1, false));
        post(new BusOrderRemoved(102, 2, true));
        assertNull(next());
        var nm = app.getSystemService(android.app.NotificationManager.class);
        var orders = s.state().getAsJsonArray("orders");
        s.state().addProperty("discharging", true);
        orders.remove(1);
        idle(10000);
        await(() -> !s.state().get("discharging").getAsBoolean());
        assertFalse(app.getSharedPreferences("driver", 0).getBoolean("discharging", true));
        assertEquals(a.getString(R.string.order_was_canceled), next(ActivityAlarmAlertStatus.class));
        assertNotNull(shadowOf(nm).getNotification(5));
        nm.cancelAll();
        // Changing the remaining order's scheduled time makes a later poll raise the time-changed
        // alert, again with notification 5.
        orders.get(0).getAsJsonObject().addProperty("scheduledTime", "2026-12-18T13:00:00.000Z");
        idle(10000);
        await(() -> shadowOf(app).peekNextStartedActivity() != null);
        assertEquals(a.getString(R.string.time_was_changed), next(ActivityAlarmAlertStatus.class));
        assertNotNull(shadowOf(nm).getNotification(5));
    }
    @Test
    public void pause() throws Exception {
        // The cache file is created here so the test can check that the resume path deletes it.
        var file = new java.io.File(CacheUtils.getCacheFilePath());
        file.createNewFile();
        AppConfig.services = new String[]{"Google"};
        app.getTracker().hits.clear();
        // Pausing asks the service to show the taximeter window and resuming asks it to hide it.
        // After resume the server sees two track requests and the tracker holds one hit. With
        // Google services configured, the play-services dialog appears after 500 ms.
        c.pause();
        assertTrue(win());
        c.resume();
        assertFalse(win());
        await(() -> s.count("track") == 2);
        assertEquals(1, app.getTracker().hits.size());
        assertFalse(file.exists());
        idle(500);
        assertTrue(f(DLG) instanceof FGooglePlayServices);
    }
    @Test
    public void pauseIdle() throws Exception {
        // With Huawei services and order 101 at status 2, pause and resume show no dialog and send
        // no track request.
        AppConfig.services = new String[]{"Huawei"};
        o(101).status = 2;
        c.pause().resume();
        assertFalse(win());
        idle(500);
        assertNull(f(DLG));
        sync();
        assertEquals(0, s.count("track"));
    }
    @Test
    public void exit() throws Exception {
        // The close event only shows a toast and leaves the activity running. After 101 is set to
        // status 3, exitApp clears the session and the loaded flag, starts DummyActivity and
        // finishes; a pause afterwards sends no track request.
        post(new BusCloseApp());
        assertEquals(a.getString(R.string.error_exit_app_teximetr), ShadowToast.getTextOfLatestToast());
        assertFalse(a.isFinishing());
        o(101).status = 3;
        a.exitApp();
        assertNull(AppData.getDriverInfo().session);
        assertFalse(app.ordersLoaded);
        next(DummyActivity.class);
        assertTrue(a.isFinishing());
        c.pause();
        sync();
        assertEquals(0, s.count("track"));
    }
    @Test
    public void restart() {
        // The restart after a session reset happens between 4900 and 5000 ms of looper time:
        // ActivityStart is started only at the later mark, and the activity finishes.
        post(new BusRestartWsSession());
        idle(4900);
        assertNull(next());
        idle(100);
        next(ActivityStart.class);
        assertTrue(a.isFinishing());
        post(new BusErrorFatal());
        assertEquals(a.getString(R.string.error_fatal_message), ShadowToast.getTextOfLatestToast());
        next(DummyActivity.class);
    }
    @Test
    public void busEvents() throws Exception {
        post(new BusShowToast("x"));
        assertEquals("x", ShadowToast.getTextOfLatestToast());
        post(new BusOnLogOut());
        assertNotNull(ShadowAlertDialog.getLatestAlertDialog());
        a.hideNewNews();
        // After a back press and a stop-list event the alarm container is empty; once
        // blockedObject is set, the same event shows the blocked-object fragment. With the update
        // flag set, a news event sends a news request, and a recreate event replaces the activity
        // instance.
        on(new BusFakeGPS(), DLG, FFakeGPS.class);
        on(new BusInsertPush(new ModelObjPushNews()), DLG, FModelObjPushNews.class);
        on(new BusNewVersionAvailable(), ALARM, FNewVersion.class);
        post(new BusOnBackPressed());
        post(new DiasabledStopList());
        assertNull(f(ALARM));
        app.blockedObject = 1;
        on(new DiasabledStopList(), ALARM, BlockObjectInfoFragment.class);
        on(new BusNewNov(), TOP, FPushNews.class);
        app.newsUpdateNeeded = true;
        int n = s.count("news");
        post(new BusUpdateNews());
        await(() -> s.count("news") > n);
        post(new BusRecreate());
        idle(0);
        assertNotSame(a, c.get());
    }
    @Test
    public void orderEvents() {
        // Asking for order 102 on tab 3 fills both TOP and INFO. While V3FOrderWork is in INFO, a
        // request for list tab 2 leaves the tabs on 1.
        post(new BusWishShowOrder(102, 3));
        assertEquals("FOrdersTabs3", scr(TOP));
        assertEquals("V3FOrderInfo102", scr(INFO));
        post(new BusWishShowOrderList(1));
        assertEquals("FOrdersTabs1", scr(TOP));
        a.showInfoFragment(V3FOrderWork.newInstance(101));
        idle(0);
        post(new BusWishShowOrderList(2));
        assertEquals("FOrdersTabs1", scr(TOP));
        // With no navigator set, the order opens in INFO; with one set, a VIEW intent goes to that
        // package with a geo URI, checked as action, package and scheme concatenated.
        post(new BusOrderForNavi(o(102)));
        assertEquals("V3FOrderInfo102", scr(INFO));
        nav("com.nav");
        post(new BusOrderForNavi(o(102)));
        Intent i = next();
        assertEquals(Intent.ACTION_VIEW + "com.navgeo", i.getAction() + i.getPackage() + i.getScheme());
        // The auto-theme event returns TOP to FHome, keeps the menu shown and switches INFO to
        // 101's V3FTaximetr.
        on(new BusInitThemeAuto(), TOP, FHome.class);
        assertFalse(f(R.id.work_menu_fragment_container).isHidden());
        assertEquals("V3FTaximetr101", scr(INFO));
    }
    @Test
    public void carOptions() {
        // Car options need the flag on, a car and a non-empty option list; removing any one of
        // these makes hasCarOptions false.
        assertTrue(a.hasCarOptions());
        var d = AppData.getDriverInfo();
        d.carOptionsEnabled = false;
        assertFalse(a.hasCarOptions());
        d.carOptionsEnabled = true;
        d.car.optionList.clear();
        assertFalse(a.hasCarOptions());
        d.car = null;
        assertFalse(a.hasCarOptions());
    }
}
