/*
 * Robolectric tests of the order-finishing screen. The activity shows it for a RideData built from
 * JSON, with a set estimated cost and a 300 minimum. The screen asks the server to reestimate,
 * fills totals, bonus, extras, payment and route rows, and enables its action button according to
 * the cost-correction mode before sending completion. setUp launches against the stub server with
 * news removed and waits until orders are loaded and the driver status is known. Helpers read
 * views by id, wait for server request counts and read the sent final cost back from the server
 * state.
 */
package ru.aldera.hivetaxidriverapp.ui.order;

import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.aldera.lib.tariff.TaximeterFsmState;
import com.hivetaxi.driver.fortunaviborg.R;

import dispatch.DispatchServer;
import host.AppHost;

import java.math.BigDecimal;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import ru.aldera.hivetaxidriverapp.App;
import ru.aldera.hivetaxidriverapp.AppContext;
import ru.aldera.hivetaxidriverapp.AppData;
import ru.aldera.hivetaxidriverapp.bus.BusCorrectSumm;
import ru.aldera.hivetaxidriverapp.bus.BusOrderRemoved;
import ru.aldera.hivetaxidriverapp.data.RideData;
import ru.aldera.hivetaxidriverapp.network.WSOrderReestimate;
import ru.aldera.hivetaxidriverapp.order.CostCorrectionMode;
import ru.aldera.hivetaxidriverapp.ui.ActivityWork;
import ru.aldera.hivetaxidriverapp.ui.orderinfo.V3FOrderInfo;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class V3FOrderWorkFinishTest {
    private DispatchServer srv;
    private ActivityController<ActivityWork> ctl;
    private ActivityWork act;
    private RideData ride;
    @Before
    public void setUp() throws Exception {
        srv = AppHost.startServer("stubs/server/data.json");
        srv.state().remove("news"); // no news banner over back
        ctl = AppHost.launch();
        act = ctl.get();
        // The driver status must have left -1 as well as orders being loaded.
        assertTrue(AppHost.await(() -> App.instance.ordersLoaded && AppData.getDriverInfo().status != -1));
        act.hideWorkMenu(); // as opening an order does
    }
    @After
    public void tearDown() {
        shadowOf(getMainLooper()).idle();
        srv.stop();
    }
    /**
     * The ride is kept in a field so a test can later send its own reestimate for it.
     */
    private void start(long id, String json, String est) {
        ride = RideData.fromString(json);
        ride.money = new TaximeterFsmState();
        ride.money.estimatedCost = new BigDecimal(est);
        ride.money.minCost = new BigDecimal("300");
        act.showOrderWorkFinish(id, ride, null);
    }
    private V3FOrderWorkFinish open(long id, String json, String est) throws Exception {
        start(id, json, est);
        assertTrue(AppHost.await(this::shown));
        return (V3FOrderWorkFinish) info();
    }
    /**
     * Counts as shown only once INFO holds the finish screen and its body is visible, not just
     * when the fragment is attached.
     */
    private boolean shown() {
        return info() instanceof V3FOrderWorkFinish && v(R.id.body_finish_info).isShown();
    }
    private Fragment info() {
        return frag(R.id.work_info_fragment_container);
    }
    private Fragment frag(int id) {
        return act.getSupportFragmentManager().findFragmentById(id);
    }
    private <T extends View> T v(int id) {
        return (T) act.findViewById(id);
    }
    private static String t(View p, int id) {
        return ((TextView) p.findViewById(id)).getText().toString();
    }
    private String text(int id) {
        return t(act.getWindow().getDecorView(), id);
    }
    /**
     * Formats child i of the list as "title=value".
     */
    private String row(int list, int i) {
        View r = this.<ViewGroup>v(list).getChildAt(i);
        return t(r, R.id.option_title) + "=" + t(r, R.id.option_value);
    }
    private int rows(int list) {
        return this.<ViewGroup>v(list).getChildCount();
    }
    private void click(int id) {
        v(id).performClick();
        shadowOf(getMainLooper()).idle();
    }
    /**
     * Polls up to 2000 times at 5 ms, about 10 s, until n completion requests have arrived. It
     * returns silently on timeout, so the assertion that follows catches a missing request.
     */
    private void completes(int n) throws Exception {
        for (int t = 0; t < 2000 && srv.count("orders/complete") < n; t++) Thread.sleep(5);
    }
    /**
     * Returns JSON text, so "500" and "500.00" compare as different.
     */
    private String finalCost() {
        return srv.state().getAsJsonArray("orders").get(0).getAsJsonObject().get("finalCost").toString();
    }
    /**
     * The screen treats this event as a cost the driver has entered.
     */
    private static void correct(String cost) {
        App.instance.getBus().post(new BusCorrectSumm(new BigDecimal(cost)));
    }
    @Test
    public void openingCopiesOrderAndAsksReestimate() throws Exception {
        synchronized (srv) {
            // Inside the block on srv, the screen is checked right after it appears: progress is
            // visible, and the ride argument carries tariff, zone, bonus and cashless values even
            // though the JSON passed was empty.
            start(102, "{}", "500");
            shadowOf(getMainLooper()).idle();
            assertTrue(v(R.id.work_progress_frame).isShown());
            RideData r = RideData.fromString(info().getArguments().getString("ride"));
            assertEquals("2 2 1 11 50.0 true", r.tariffId + " " + r.tariffType + " " + r.rideType + " " + r.zoneId
                    + " " + r.bonusAmount + " " + r.cashless);
        }
        // After the block, exactly one reestimate request is sent and the progress frame hides.
        assertTrue(AppHost.await(() -> srv.count("orders/reestimate") == 1 && !v(R.id.work_progress_frame).isShown()));
    }
    @Test
    public void answerFillsScreen() throws Exception {
        // With a bonus of 30, the estimate 123.445 shows as a 123.45 total row and 30.00 paid by
        // bonus, leaving 93.45 to pay.
        AppData.getDriverInfo().orderList.getOrder(101).bonus = 30f;
        open(101, "{'items':{'list':[{'id':13,'title':'L','value':12.5},{'id':22,'title':'M','value':-20}]}}", "123.445");
        assertEquals("93.45", text(R.id.total_value));
        assertEquals("Итого=123.45 ₽", row(R.id.owf_list_total_usedBonuses, 0));
        assertEquals("Оплачено бонусами=30.00 ₽", row(R.id.owf_list_total_usedBonuses, 1));
        assertEquals("L=12.50 ₽", row(R.id.owf_list_info, 0));
        assertEquals("M=-20.00 ₽", row(R.id.owf_list_info, 1));
        // Reestimating with ten raises the total to 103.45 while each list still has two rows, so
        // rows are replaced, not appended.
        WSOrderReestimate.request(101, ride, null, BigDecimal.TEN);
        assertTrue(AppHost.await(() -> text(R.id.total_value).equals("103.45")));
        assertEquals(2, rows(R.id.owf_list_total_usedBonuses));
        assertEquals(2, rows(R.id.owf_list_info));
        // The negative extra of -20 shows with its arrow turned 180 degrees, item 13's 12.50
        // appears as loyalty, and no cashless badge shows.
        assertEquals("-20.00", text(R.id.valye_add));
        assertEquals(180f, v(R.id.ic_add_cost).getRotation(), 0);
        assertFalse(v(R.id.i_o_beznal).isShown());
        assertEquals("12.50", text(R.id.loyalty_value));
        assertEquals(2, rows(R.id.owf_list_route));
        assertEquals("Подъезд со двора", t(v(R.id.owf_list_route), R.id.address_note));
        assertFalse(v(R.id.work_progress_frame).isShown());
    }
    @Test
    public void cashlessModifierAndOnePointRoute() throws Exception {
        for (String pay : new String[]{"card", "cashless"}) {
            AppData.getDriverInfo().orderList.getOrder(102).paymentType = pay;
            open(102, "{'items':{'list':[{'id':22,'title':'M','value':15}]}}", "200");
            boolean card = pay.equals("card");
            // Both non-cash types show the badge with their own text and icon, a positive extra
            // with an unturned arrow, and no bonus rows or loyalty without an item 13.
            assertEquals("200.00", text(R.id.total_value));
            assertEquals(0, rows(R.id.owf_list_total_usedBonuses));
            assertTrue(v(R.id.i_o_beznal).isShown());
            assertEquals(card ? "Оплата картой" : "Безналичный расчёт", text(R.id.cashLessOrderInfoText));
            assertEquals(card ? R.drawable.v3_ic_cr_card : R.drawable.ic_cash_less,
                    shadowOf(((ImageView) v(R.id.icCashLessOrderInfo)).getDrawable()).getCreatedFromResId());
            assertEquals("+15.00", text(R.id.valye_add));
            assertEquals(0f, v(R.id.ic_add_cost).getRotation(), 0);
            assertFalse(v(R.id.loyalty_container).isShown());
            ViewGroup route = v(R.id.owf_list_route);
            // Order 102's route gives two rows, the second reading address not set.
            assertEquals(2, rows(R.id.owf_list_route));
            assertEquals(act.getString(R.string.address_not_set), t(route.getChildAt(1), R.id.address_title));
        }
    }
    @Test
    public void editorSendsCorrectedCost() throws Exception {
        open(101, "{}", "500");
        // The editor opens with the estimated cost; entering 250 and confirming closes it and
        // leaves the action button disabled.
        click(R.id.f_o_w_edit);
        assertTrue(frag(R.id.work_extra_fragment_container) instanceof V3FinishOrderEdit);
        assertEquals("500", text(R.id.finish_edit_cost));
        this.<EditText>v(R.id.finish_edit_cost).setText("250");
        click(R.id.finish_edit_ok);
        assertNull(frag(R.id.work_extra_fragment_container));
        assertFalse(v(R.id.owf_action_button).isEnabled());
    }
    @Test
    public void correctionModesEnableAction() throws Exception {
        open(101, "{}", "500");
        // Each case is mode, entered cost and expected enabled state, against estimate 500 and
        // minimum 300. ONLY_MORE needs at least 500, ONLY_LESS at most 500, YES at least 300, and
        // NO accepts any cost; the edit button shows in every mode but NO.
        String[] cases = {"ONLY_MORE 499.99 false", "ONLY_MORE 500 true", "ONLY_LESS 500.01 false", "ONLY_LESS 500 true",
                "YES 299.99 false", "YES 300 true", "YES 900 true", "NO 1 true"};
        for (String c : cases) {
            String[] m = c.split(" ");
            AppContext.getInstance().settings.costCorrectionMode = CostCorrectionMode.valueOf(m[0]);
            correct(m[1]);
            assertEquals(c, m[2], "" + v(R.id.owf_action_button).isEnabled());
            assertEquals(!m[0].equals("NO"), v(R.id.f_o_w_edit).isShown());
        }
        AppContext.getInstance().settings.costCorrectionMode = CostCorrectionMode.YES;
        // A locked ride enables the action even at 1 under YES and hides the edit button.
        open(101, "{'locked':true}", "500");
        correct("1");
        assertTrue(v(R.id.owf_action_button).isEnabled());
        assertFalse(v(R.id.f_o_w_edit).isShown());
    }
    @Test
    public void completingWithBonusConfirms() throws Exception {
        AppData.getDriverInfo().orderList.getOrder(101).bonus = 30f;
        open(101, "{}", "500");
        // With a bonus, the action first opens the bonus confirmation and sends nothing.
        // Confirming sends 550.00 and returns to the order info screen.
        correct("550");
        click(R.id.owf_action_button);
        assertTrue(frag(R.id.work_alarm_container) instanceof FConfirmBonus);
        assertEquals(0, srv.count("orders/complete"));
        click(R.id.confirm_bonus_ok);
        assertTrue(AppHost.await(() -> info() instanceof V3FOrderInfo));
        assertNull(frag(R.id.work_alarm_container));
        assertEquals("550.00", finalCost());
    }
    @Test
    public void costDifferenceRoundedOrNull() throws Exception {
        V3FOrderWorkFinish f = open(101, "{}", "500");
        // Without a correction the estimate is sent as "500". Corrections are sent rounded to
        // cents, half up: 510.005 becomes 510.01 and 450 becomes 450.00, while 500.004 is sent as
        // "500".
        v(R.id.owf_action_button).performClick();
        completes(1);
        assertEquals("500", finalCost());
        String[] cases = {"510.005 510.01", "500.004 500", "450 450.00"};
        for (int i = 0; i < cases.length; i++) {
            correct(cases[i].split(" ")[0]);
            f.completeOrder();
            completes(i + 2);
            assertEquals(cases[i], cases[i].split(" ")[1], finalCost());
        }
    }
    @Test
    public void backAndToolbarCancelOrder() throws Exception {
        open(102, "{}", "500");
        // Removing a different order leaves the finish screen up. The toolbar action then closes
        // it and removes order 102 from the list, and back does the same for 101.
        App.instance.getBus().post(new BusOrderRemoved(101, 1, true));
        shadowOf(getMainLooper()).idle();
        assertTrue(info() instanceof V3FOrderWorkFinish);
        click(R.id.toolbar_action_button);
        assertTrue(AppHost.await(() -> info() == null && AppData.getDriverInfo().orderList.getOrder(102) == null));
        open(101, "{}", "500");
        act.onBackPressed();
        assertTrue(AppHost.await(() -> info() == null && AppData.getDriverInfo().orderList.getOrder(101) == null));
    }
    @Test
    public void enteredCostSurvivesRecreation() throws Exception {
        open(101, "{}", "500");
        // The corrected cost survives recreation: both the total and the reopened editor show 550.
        correct("550");
        ctl.recreate();
        act = ctl.get();
        assertTrue(AppHost.await(this::shown));
        assertEquals("550.00", text(R.id.total_value));
        click(R.id.f_o_w_edit);
        assertEquals("550", text(R.id.finish_edit_cost));
    }
}
