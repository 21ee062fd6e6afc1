/*
 * Robolectric tests of the work activity's start-up and screen handling against the stub dispatch
 * server. They cover the permission flow, which container each show method fills, the tariff and
 * news requests that bus events cause, and the order in which back presses close containers. Only
 * the server starts in setUp, so each test calls launch(), which also runs sync() twice, or builds
 * an activity itself. Assertions go through is(), which identifies a fragment by class and
 * argument values.
 */
package ru.aldera.hivetaxidriverapp.ui;

import android.content.Intent;
import android.os.*;
import android.support.v4.widget.DrawerLayout;
import android.view.*;
import android.widget.TextView;

import com.google.gson.*;
import com.hivetaxi.driver.fortunaviborg.R;

import dispatch.DispatchServer;
import host.AppHost;

import java.time.Duration;
import java.util.*;
import java.util.function.Consumer;

import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.annotation.Config;

import ru.aldera.hivetaxidriverapp.*;
import ru.aldera.hivetaxidriverapp.bus.*;
import ru.aldera.hivetaxidriverapp.network.*;
import ru.aldera.hivetaxidriverapp.order.OrderInfo;

import static android.os.Looper.getMainLooper;
import static android.view.View.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;
import static org.robolectric.util.ReflectionHelpers.*;

@RunWith(RobolectricTestRunner.class)
public class ActivityWorkStartTest {

    private static final int TOP = R.id.work_top_fragment_container, INFO = R.id.work_info_fragment_container,
            EXTRA = R.id.work_extra_fragment_container, DLG = R.id.work_dialog_container,
            ALARM = R.id.work_alarm_container, MENU = R.id.work_menu_fragment_container,
            NEWS = R.id.work_new_news_fragment_container;
    /**
     * The home screen as is() prints it, with its one argument false.
     */
    private static final String HOME = "FHome[false]";
    private DispatchServer server;
    private ActivityWork a;

    @Before
    public void setUp() throws Exception {
        server = AppHost.startServer("stubs/server/data.json");
    }

    @After
    public void tearDown() {
        server.stop();
        App.workState = 0;
    }

    private void launch() throws Exception {
        a = AppHost.launch().get();
        // The second sync also waits for any calls queued while the first was being answered.
        sync();
        sync();
    }

    // Waits for all earlier server calls (they run in turn).
    private void sync() throws InterruptedException {
        // The array lets the callback lambda set the flag; the "stands" result itself is ignored.
        boolean[] done = {false};
        WsClient.call("stands", null, Object.class, r -> done[0] = true);
        assertTrue(AppHost.await(() -> done[0]));
    }

    private void idle(long ms) {
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    private void post(Object event) {
        App.instance.getBus().post(event);
        idle(0);
    }

    /**
     * Answers the request made with code 2, where 0 grants and -1 denies each permission
     * (Android's PackageManager values); permission names are passed as null.
     */
    private void grant(int... results) {
        a.onRequestPermissionsResult(2, null, results);
        idle(0);
    }

    // Idles, then: the container holds Name[argument values by key] (null: nothing).
    private void is(int id, String screen) {
        idle(0);
        var f = a.getSupportFragmentManager().findFragmentById(id);
        // The "layout" key is skipped and values are listed in key order, so {tab: 3} prints
        // "FOrdersTabs[3]"; a fragment with no remaining arguments prints its bare name.
        var b = f == null || f.getArguments() == null ? new Bundle() : f.getArguments();
        var args = b.keySet().stream().filter(k -> !k.equals("layout")).sorted().map(b::get).toList();
        assertEquals(screen, f == null ? null : f.getClass().getSimpleName() + (args.isEmpty() ? "" : args));
    }

    private void show(Consumer<ActivityWork> call, int id, String screen) {
        call.accept(a);
        is(id, screen);
    }

    @Test
    public void start() throws Exception {
        launch();
        // Launch requests permissions under code 2 and shows the option drawer and the home
        // screen.
        assertEquals(2, shadowOf(a).getLastRequestedPermission().requestCode);
        is(R.id.work_option_drawer_container, "FOptionDrawer");
        is(TOP, HOME);
        // For a second activity built with a saved-state bundle, granting both permissions leaves
        // TOP empty and newsUpdateNeeded false.
        a = Robolectric.buildActivity(ActivityWork.class).setup(new Bundle()).get();
        grant(0, 0);
        is(TOP, null);
        assertFalse(App.instance.newsUpdateNeeded);
    }

    @Test
    public void permissionRefused() throws Exception {
        // Refusing location shows the geo snackbar. Its action starts an activity for result 14,
        // and handling that result requests permission again, shown by a new request object.
        a = Robolectric.buildActivity(ActivityWork.class).setup().get();
        grant(-1, 0);
        assertEquals(a.getString(R.string.snackbar_mess_geo_location), snackbar());
        assertEquals(14, shadowOf(a).getNextStartedActivityForResult().requestCode);
        var r = shadowOf(a).getLastRequestedPermission();
        a.onActivityResult(14, 0, null);
        assertNotSame(r, r = shadowOf(a).getLastRequestedPermission());
        // Refusing the second permission shows the media snackbar and requests again, with TOP
        // still empty.
        grant(0, -1);
        assertEquals(a.getString(R.string.snackbar_mess_media), snackbar());
        assertNotSame(r, shadowOf(a).getLastRequestedPermission());
        is(TOP, null);
        // When both are refused and the snackbar is swiped away, the home screen and drawer appear
        // and news is requested.
        grant(-1, -1);
        idle(1000);
        swipe((View) a.findViewById(R.id.snackbar_text).getParent().getParent());
        idle(1000);
        is(TOP, HOME);
        is(R.id.work_option_drawer_container, "FOptionDrawer");
        sync();
        assertNotEquals(0, server.count("news"));
    }

    // A finger drawn across the view from left to right, as the window gets it.
    private void swipe(View v) {
        // Eleven events 16 ms apart at half the view's height: down at 20 px from its left edge,
        // moves, and up at 20 px plus ten twelfths of its width. They go to the decor view so
        // touch routing runs as for real input, and the looper idles between events so animations
        // advance.
        int[] at = new int[2];
        v.getLocationInWindow(at);
        long t = SystemClock.uptimeMillis();
        for (int i = 0; i <= 10; i++) {
            a.getWindow().getDecorView().dispatchTouchEvent(MotionEvent.obtain(t, t + 16 * i, i == 0
                    ? MotionEvent.ACTION_DOWN : i == 10 ? MotionEvent.ACTION_UP : MotionEvent.ACTION_MOVE,
                    at[0] + 20 + i * v.getWidth() / 12f, at[1] + v.getHeight() / 2f, 0));
            idle(16);
        }
    }

    private String snackbar() {
        // Reads the text first, because clicking the action then dismisses the snackbar and runs
        // its callback.
        String text = ((TextView) a.findViewById(R.id.snackbar_text)).getText().toString();
        a.findViewById(R.id.snackbar_action).performClick();
        idle(0);
        return text;
    }

    @Test
    public void tariffs() throws Exception {
        launch();
        assertEquals(1, server.count("orders/tariffs")); // for two status-1 answers
        // {status, or 0: plans activated, -1: deactivated; requests}
        for (int[] s : new int[][]{{0, 2}, {1, 3}, {-1, 3}, {1, 4}, {8, 5}}) {
            // A positive status posts a driver-info change, 0 posts plan activation and -1 posts
            // deactivation. Traced: activation, status 1 and status 8 each add one tariffs
            // request, while deactivation adds none.
            AppData.getDriverInfo().status = s[0];
            post(s[0] > 0 ? new BusDriverInfoChanged() : s[0] == 0 ? new BusDriverPlansActivated()
                    : new BusDriverPlansDeactivated());
            sync();
            assertEquals(s[1], server.count("orders/tariffs"));
        }
    }

    @Test
    public void news() throws Exception {
        launch();
        // The new-news banner is present and visible right after launch.
        is(NEWS, "NewNewsFragment");
        assertEquals(VISIBLE, a.findViewById(NEWS).getVisibility());
        // The server now offers two articles; asking stores both, printed as id plus title, and
        // the banner stays.
        server.state().add("news", JsonParser.parseString("[{articleId: 1, title: T}, {articleId: 3, title: N}]"));
        assertEquals("[1T, 3N]", news(true));
        is(NEWS, "NewNewsFragment");
        // An empty fleet-news event leaves the stored articles in place; only a real update
        // against an empty server list clears them.
        post(new BusWSCarFleetNews(new ArrayList<>()));
        server.state().add("news", new JsonArray());
        assertEquals("[1T, 3N]", news(false));
        assertEquals("[]", news(true));
    }

    private String news(boolean ask) throws InterruptedException {
        if (ask) {
            // Marks every stored article read, hides the banner and sets the update flag before
            // posting the update; sync then waits for the news request.
            App.instance.newsUpdateNeeded = true;
            App.instance.getNewsDb().getWritableDatabase().execSQL("UPDATE articles SET read = 1");
            a.hideNewNews();
            post(new BusUpdateNews());
            sync();
        }
        return App.instance.getNewsDb().getArticles().stream().map(x -> x.articleId + x.title).toList().toString();
    }

    @Test
    public void menuDrawerProgress() throws Exception {
        launch();
        post(new BusOnHamburgerPressed());
        // After the hamburger and option button events and 1 s of looper time, the menu is fully
        // visible.
        post(new BusOnOptionButtonPressed());
        idle(1000);
        assertEquals(VISIBLE, a.findViewById(MENU).getVisibility());
        assertEquals(1f, a.findViewById(MENU).getAlpha(), 0f);
        DrawerLayout drawer = a.findViewById(R.id.work_drawer_layout);
        drawer.computeScroll(); // as drawing a frame would; Robolectric draws none
        idle(0);
        assertTrue(drawer.isDrawerOpen(a.findViewById(R.id.work_option_drawer_container)));
        // Show and hide events toggle the progress frame between VISIBLE and GONE.
        post(new BusShowProgress());
        assertEquals(VISIBLE, a.findViewById(R.id.work_progress_frame).getVisibility());
        post(new BusHideProgress());
        assertEquals(GONE, a.findViewById(R.id.work_progress_frame).getVisibility());
    }

    @Test
    public void home() throws Exception {
        // A push-news row and the server's orders are stored before launch, yet no dialog is open
        // after it.
        App.instance.getNewsDb().getWritableDatabase().execSQL("INSERT INTO push_news VALUES (1, 'P', 'x')");
        AppData.getDriverInfo().orderList.setOrders(List.of(WsClient.GSON.fromJson(server.state().get("orders"),
                OrderInfo[].class)));
        launch();
        is(DLG, null);
        // With 101 at status 1, showHome puts its info screen in INFO and the stored push news,
        // titled "P", in DLG. Once that dialog is hidden, showHome does not bring it back.
        AppData.getDriverInfo().orderList.setOrderStatus(101, 1);
        show(x -> x.showHome(false), INFO, "V3FOrderInfo[false, 101]");
        assertEquals("P", getField(a.getSupportFragmentManager().findFragmentById(DLG).getArguments()
                .get("modelObjPushNews"), "title"));
        a.hideDialogFragment();
        show(x -> x.showHome(false), DLG, null);
        // Each kindIntent is set, passed through showMoney, then followed by showHome. Traced: 0
        // leaves home, 2 shows the money screen, and 1 and 3 show push news 1.
        for (int k : new int[]{0, 1, 2, 3}) {
            a.setIntent(new Intent().putExtra("kindIntent", k));
            a.showMoney();
            show(x -> x.showHome(false), TOP, k == 0 ? HOME : k == 2 ? "FMoney" : "FPushNews[1]");
        }
    }

    @Test
    public void screens() throws Exception { // more in back()
        launch();
        var pay = new WSPaymentGetCredentials.Payments();
        // Pairs of method suffix and expected screen; each show method is called by reflection
        // with no arguments.
        String[] t = ("Settings FSettingsDrivers Radar FRadar TransferFinish TransferMoneyFinish Support FSupport"
                + " SupportFragment SupportFragment Options FOptions Payments FPayments FpayCard V4FpayCard"
                + " CrashList FCrashList HiveInfo FHiveInfo HomeSetWork FHome[setWork]").split(" ");
        for (int i = 0; i < t.length; i += 2) {
            ActivityWork.class.getMethod("show" + t[i]).invoke(a);
            is(TOP, t[i + 1]);
        }
        // Expected arguments follow key order, not parameter order; for example
        // showTransferError(3f, 1f, 7L) prints [1.0, 7, 3.0].
        show(x -> x.showRadarEditor(5), TOP, "FRadarEditor[5]");
        show(x -> x.showTransferStepOne(1f, 6L), TOP, "TransferMoneyStepOne[1.0, 6]");
        show(x -> x.showTransferStepTwo("1", 6L, 2f, "m"), TOP, "TransferMoneyStepTwo[1, 2.0, m, 6]");
        show(x -> x.showTransferError(3f, 1f, 7L), TOP, "TransferMoneyErrorBalanse[1.0, 7, 3.0]");
        show(x -> x.showSetTariff(2), TOP, "FSetTariff[2]");
        show(x -> x.showEditPlan(3, "u"), TOP, "FEditPlanActiv[u, 3]");
        show(x -> x.showOrdersTabs(3), TOP, "FOrdersTabs[3]");
        show(x -> x.showQiwiSelectPhone(pay), TOP, "FPayQiwiSelectPhone[" + pay + "]");
        show(x -> x.showQiwiSetMoney("+7", 4L, new ArrayList<>(List.of("1"))), TOP, "FPayQiwiSetMoney[[1], 4, +7]");
        show(x -> x.showQiwiSuccess("+7", "9"), TOP, "FPayQiwiSuccess[9, +7]");
        show(x -> x.showPushNews(2), TOP, "FPushNews[2]");
        show(x -> x.showOrderValidation(9L, true), INFO, "FValidateOrderComplect[true, 9]");
    }

    @Test
    @Config(instrumentedPackages = "ru.aldera.hivetaxidriverapp.App")
    public void back() throws Exception {
        launch();
        // Every container is filled here so the back presses below can empty them one at a time.
        show(x -> x.showMoney(), TOP, "FMoney");
        show(x -> x.showLateArrival(1), INFO, "FOrderLateArrival[1]");
        show(x -> x.showUpdateDialog(), DLG, "FUpdAppDialog");
        show(x -> x.onBusNewVersionAvailable(null), ALARM, "FNewVersion");
        show(x -> x.showOrderEdit("1"), EXTRA, "V3FinishOrderEdit[1]");
        post(new BusOnHamburgerPressed());
        // Each back press empties one container in this order; MENU keeps FWorkMenu and TOP
        // returns to home. Before INFO's turn, the stand selector goes into EXTRA, and one press
        // still empties INFO first, with the next press emptying EXTRA.
        for (int id : new int[]{NEWS, MENU, EXTRA, ALARM, DLG, INFO, EXTRA, TOP}) {
            if (id == INFO) {
                show(x -> x.showStandSelect(), EXTRA, "FStandSelect");
            }
            a.onBackPressed();
            is(id, id == MENU ? "FWorkMenu" : id == TOP ? HOME : null);
        }
        idle(6000); // App's clock, here the looper's, starts near 0
        shadowOf(a).clearNextStartedActivities();
        // Presses 5001 ms apart do not leave; the press 4999 ms after the previous one sends the
        // home intent and then starts DummyActivity.
        for (int ms : new int[]{0, 5001}) {
            idle(ms);
            a.onBackPressed();
            assertNull(shadowOf(a).getNextStartedActivity());
        }
        idle(4999);
        a.onBackPressed();
        assertTrue(shadowOf(a).getNextStartedActivity().hasCategory(Intent.CATEGORY_HOME));
        assertEquals(DummyActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
    }
}
