/*
 * Runs the order-finishing screen. It reads the ride and an optional continuation ride from the
 * fragment arguments, asks the server for a reestimate once the activity exists, and fills the
 * check, totals, route, payment and cost-modifier views when the BusWSOrderReestimate event
 * arrives. The driver's entered cost starts as the ride's estimated cost and is kept across
 * recreation through the saved state. Each BusCorrectSumm event replaces it and redraws the views.
 * The difference between entered and estimated cost goes out with both the reestimate request and
 * the completion request, while back and toolbar presses cancel the order.
 */
package ru.aldera.hivetaxidriverapp.ui.order;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.aldera.lib.tariff.TaximeterFsmState;
import com.hivetaxi.driver.fortunaviborg.R;
import com.squareup.otto.Subscribe;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.List;

import ru.aldera.hivetaxidriverapp.AppContext;
import ru.aldera.hivetaxidriverapp.bus.BusCorrectSumm;
import ru.aldera.hivetaxidriverapp.bus.BusOrderRemoved;
import ru.aldera.hivetaxidriverapp.bus.BusWSOrderReestimate;
import ru.aldera.hivetaxidriverapp.data.RideData;
import ru.aldera.hivetaxidriverapp.utils.MoneyFormatter;
import ru.aldera.hivetaxidriverapp.utils.ResourceUtils;
import ru.aldera.hivetaxidriverapp.network.WSOrderComplete;
import ru.aldera.hivetaxidriverapp.network.WSOrderReestimate;
import ru.aldera.hivetaxidriverapp.network.models.ResultCheckItem;
import ru.aldera.hivetaxidriverapp.network.models.WS_OrderReestimate;
import ru.aldera.hivetaxidriverapp.order.CostCorrectionMode;
import ru.aldera.hivetaxidriverapp.order.OrderInfo;
import ru.aldera.hivetaxidriverapp.order.RoutePoint;
import ru.aldera.hivetaxidriverapp.ui.OrderBaseFragment;
import ru.aldera.hivetaxidriverapp.ui.orderinfo.HOrderInfoAddress2;

public class V3FOrderWorkFinish extends OrderBaseFragment {

    /**
     * Set from the "id" argument and compared with incoming BusOrderRemoved events.
     */
    private long orderId;
    /**
     * Main ride; its money state is reattached separately in onCreate, and it is sent with both
     * the reestimate and the completion requests.
     */
    private RideData ride;
    /**
     * Continuation ride, left null when no "rideCont" argument exists; forwarded unchanged to the
     * server requests.
     */
    private RideData rideCont;

    /**
     * Latest server reestimate, null until the first BusWSOrderReestimate arrives;
     * refreshOrderInfo reads its check list.
     */
    private WS_OrderReestimate reestimate;

    /**
     * Cost the driver will charge: it starts at the estimated cost, is replaced by BusCorrectSumm,
     * and is saved under "cost".
     */
    private BigDecimal enteredCost;
    /**
     * The exact value "cashless" selects the cashless icon and text in updatePaymentInfo, and any
     * other value selects the card ones.
     */
    private String paymentType;
    @BindView(R.id.cashLessOrderInfoText)
    TextView cashLessOrderInfoText;
    @BindView(R.id.icCashLessOrderInfo)
    ImageView icCashLessOrderInfo;

    /**
     * Copies the tariff, zone, bonus and cashless data from the stored order onto the caller's
     * ride before serializing it, so the fragment later needs only the ride. The money state
     * travels as a separate serializable argument, and when rideCont is null both of its arguments
     * are null.
     */
    public static OrderBaseFragment newInstance(long orderId, RideData ride, RideData rideCont) {

        // The order must be present in the store, because its fields are read directly.
        OrderInfo order = AppContext.getInstance().orders.getOrder(orderId);

        ride.tariffId = order.tariffId;
        ride.tariffType = order.tariffType;
        ride.rideType = order.rideType;
        ride.zoneId = order.zoneId;
        ride.bonusAmount = order.bonus;
        ride.cashless = order.isNotCash();

        return new V3FOrderWorkFinish()
                .putArg("id", orderId)
                .putArg("paymentType", order.paymentType)
                .putArg("ride", ride.serialize())
                .putArg("rideMoney", ride.money)
                .putArg("rideCont", rideCont!=null?rideCont.serialize():null)
                .putArg("rideContMoney", rideCont!=null?rideCont.money:null)
                .setLayout(R.layout.v3_f_order_work_finish);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        final Bundle args = getArguments();
        if (args != null) {
            orderId = args.getLong("id");
            paymentType = args.getString("paymentType");
            ride = RideData.fromString(args.getString("ride"));
            ride.money = (TaximeterFsmState) args.getSerializable("rideMoney");

            if(args.containsKey("rideCont")) {
                rideCont = RideData.fromString(args.getString("rideCont"));
                rideCont.money = (TaximeterFsmState) args.getSerializable("rideContMoney");
            }

            // Only a fresh creation starts from the estimated cost; on recreation the driver's
            // corrected value is restored so that the edit survives.
            if(savedInstanceState==null)
                enteredCost = ride.getEstimatedCost();
            else
                enteredCost = (BigDecimal)savedInstanceState.getSerializable("cost");

        }

    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putSerializable("cost", enteredCost);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        presenter().showProgress();

        // Progress stays visible until the reestimate event hides it. On a fresh start the entered
        // cost equals the estimate, so the difference is null; after a restored edit of 520
        // against 500, the difference is 20.
        WSOrderReestimate.request(orderId, ride, rideCont, calculateCostDifference());
    }

    @Subscribe
    public void onBusWSOrderReestimate(BusWSOrderReestimate busEvent) {

        reestimate = busEvent.wsOrderReestimate;

        // Rounds the payable amount to two places, half up, so 123.455 becomes 123.46.
        StringBuffer totalPayment = MoneyFormatter.format(reestimate.toPay.setScale(2, RoundingMode.HALF_UP));
        totalValue.setText(totalPayment);

        // Clearing first keeps repeated reestimate events from stacking duplicate rows; the total
        // and bonus rows appear only when some bonuses were used.
        listTotalUsedBonuses.removeAllViews();
        float usedBonuses = Float.valueOf(reestimate.bigDecimalToString(reestimate.usedBonuses));
        if(usedBonuses!=0.0f) {
            float total = Float.valueOf(reestimate.bigDecimalToString(reestimate.total));
            String totalStr = formatMoney(total);
            listTotalUsedBonuses.addView(new V3HOrderOption(listTotalUsedBonuses, getString(R.string.finish_info_total), totalStr, 0, false).view);
            String usedBonusesStr = formatMoney(usedBonuses);
            listTotalUsedBonuses.addView(new V3HOrderOption(listTotalUsedBonuses, getString(R.string.finish_info_bonuses), usedBonusesStr, 0, false).view);
        }

        refreshOrderInfo();

        presenter().hideProgress();
        // The finish body stays hidden until the first reestimate has filled it.
        bodyFinishInfo.setVisibility(View.VISIBLE);
    }

    private void refreshOrderInfo() {

        owfListInfo.removeAllViews();

        CostCorrectionMode costMode = AppContext.getInstance().settings.getCostCorrectionMode();
        // The cost editor is offered only when the settings allow correction and the ride isn't
        // locked.
        wEdit.setVisibility((!costMode.equals(CostCorrectionMode.NO) && !ride.locked)?View.VISIBLE:View.GONE);

        // Adds one row for each check item, showing its title and formatted cost.
        for(ResultCheckItem rci:reestimate.check) {
            float cost = Float.valueOf(reestimate.bigDecimalToString(rci.cost));
            String costStr = formatMoney(cost);
            owfListInfo.addView(new V3HOrderOption(owfListInfo, rci.title, costStr, 0, false).view);
        }

        updateCostModifier();

        updatePaymentInfo();

        showRoute();

        // The button runs last, so it is checked against the current entered cost after every
        // refresh.
        updateActionButton();
    }

    @BindView(R.id.f_o_w_edit)
    View wEdit;

    @OnClick(R.id.f_o_w_edit)
    public void onEditCost() {
        // Passes the current entered cost as text; the corrected value comes back as a
        // BusCorrectSumm event.
        presenter().showOrderEdit(enteredCost.toString());
    }

    @BindView(R.id.body_finish_info)
    View bodyFinishInfo;
    @BindView(R.id.separator_adress)
    View separatorAdress;
    @BindView(R.id.owf_list_route)
    LinearLayout contRoute;
    
    private void showRoute() {

        OrderInfo order  = AppContext.getInstance().orders.getOrder(orderId);
        // If the order is no longer stored, the route views are left as they were.
        if(order!=null) {

            List<RoutePoint> routePoints = order.getPoints();
            HOrderInfoAddress2 addressView = null;
            contRoute.removeAllViews();

            for (int i = 0; i < routePoints.size(); i++) {
                RoutePoint point = routePoints.get(i);
                if (point != null) {

                    // the first point shows the order's start note when there is one
                    if(i==0&&order.note!=null&&order.note.length() != 0)
                        point.note = order.note;

                    addressView = new HOrderInfoAddress2(contRoute, point, order.routeType,true,false);
                    contRoute.addView(addressView.view);
                }
            }

            // When the route has exactly one point, a second row built with a null point is added
            // after it.
            if(routePoints.size()==1) {
                addressView = new HOrderInfoAddress2(contRoute, null, order.routeType,true,false);
                contRoute.addView(addressView.view);
            }

        }
    }

    /**
     * Enables the finish button only when the entered cost obeys the correction mode. ONLY_MORE
     * rejects values below the estimate, ONLY_LESS rejects values above it, and YES rejects values
     * below the minimum cost. A locked ride, mode NO or a null entered cost leave the button
     * enabled. Example: ONLY_MORE with an estimate of 300 and 280 entered disables it.
     */
    private void updateActionButton() {

        CostCorrectionMode costMode = AppContext.getInstance().settings.getCostCorrectionMode();

        boolean bEnabled = true;
        if (!ride.locked && !costMode.equals(CostCorrectionMode.NO) && enteredCost != null) {

            BigDecimal minEnabledValue =ride.getMinCost();
            BigDecimal estimatedCost = ride.getEstimatedCost();

            // When the estimate is null, the ONLY_MORE and ONLY_LESS branches are skipped, and the
            // YES branch doesn't match those modes, so the button stays enabled.
            if (estimatedCost != null && costMode.equals(CostCorrectionMode.ONLY_MORE)) {
                if (enteredCost.compareTo(estimatedCost) < 0)
                    bEnabled = false;
            } else if (estimatedCost != null && costMode.equals(CostCorrectionMode.ONLY_LESS)) {
                if (enteredCost.compareTo(estimatedCost) > 0)
                    bEnabled = false;
            }
           else if(costMode.equals(CostCorrectionMode.YES)) {
                if (enteredCost.compareTo(minEnabledValue) < 0)
                    bEnabled = false;
            }

        }

        owfActionButton.setEnabled(bEnabled);
        owfActionButton.setTextColor(getColor(bEnabled ? R.color.text_white : R.color.bg_disabled_day));
    }

    /**
     * Converts the float to a BigDecimal, rounds it with MoneyFormatter, and appends a space and
     * the currency sign.
     */
    private String formatMoney(float money) {
        return String.format("%s %s",
                MoneyFormatter.format(MoneyFormatter.round(MoneyFormatter.fromFloat(money, false))),
                "\u20BD"
        );
    }


    private void updateCostModifier() {

        // item 22 holds the cost modifier added to the ride
        float itemModValue =ride.items.getItemValue(22);

        // A nonzero modifier is shown with an arrow turned 180 degrees when negative. The absolute
        // value is formatted with an explicit sign, so -50 displays as a minus followed by 50.
        if (itemModValue!=0.0f) {

            contModifier.setVisibility(View.VISIBLE);
            icAddCost.setRotation(itemModValue<0.0f?180.0f:0.0f);
            // Strips the currency suffix added by formatMoney, because the sign gets its own view
            // in valyeAddShort.
            String costStr = formatMoney(Math.abs(itemModValue)).replace(" \u20BD", "");
            valyeAdd.setText(itemModValue>0.0f?"+"+costStr:"-"+costStr);
            valyeAddShort.setText("\u20BD");
        }
        else
            contModifier.setVisibility(View.GONE);

    }

    @BindView(R.id.valye_add_short)
    TextView valyeAddShort;

    @BindView(R.id.valye_add)
    TextView valyeAdd;

    @BindView(R.id.ic_add_cost)
    ImageView icAddCost;


    @BindView(R.id.io_order_cost_modifier)
    View contModifier;

    @BindView(R.id.i_o_beznal)
    View beznalCont;

    private void updatePaymentInfo() {
        // The cashless flag comes from order.isNotCash in newInstance.
        if(ride.cashless)
        {
            beznalCont.setVisibility(View.VISIBLE);
            icCashLessOrderInfo.setImageDrawable(
                    ResourceUtils.getDrawable(
                            "cashless".equals(paymentType) ? R.drawable.ic_cash_less : R.drawable.v3_ic_cr_card
                    )
            );
            cashLessOrderInfoText.setText(
                    "cashless".equals(paymentType) ? R.string.contrag_cost : R.string.contrag_cost_card
            );
        }
        else
            beznalCont.setVisibility(View.GONE);


         BigDecimal estimatedCost = ride.getEstimatedCost();
         BigDecimal costDiff = calculateCostDifference();
         if(costDiff!=null)
             estimatedCost.add(costDiff);

        if (ride.bonusAmount != null && ride.bonusAmount > 0 && !ride.cashless) {
        }

        // item 13 holds the loyalty amount
        if (ride.items!=null&&ride.items.getItemValue(13) != 0) {

            float ambValue = ride.items.getItemValue(13);
            BigDecimal bonusAmount = MoneyFormatter.round(new BigDecimal(ambValue));
            loyaltyContainer.setVisibility(View.VISIBLE);
            loyaltyValue.setText(bonusAmount.toString());
        }
        else
            loyaltyContainer.setVisibility(View.GONE);
    }

    @BindView(R.id.loyalty_container)
    View loyaltyContainer;
    @BindView(R.id.loyalty_value)
    TextView loyaltyValue;

    @BindView(R.id.bonus_container)
    View bonusContainer;
    @BindView(R.id.bonus_value)
    TextView bonusValue;

    @BindView(R.id.owf_action_button)
    TextView owfActionButton;

    @OnClick(R.id.owf_action_button)
    public void onCheckActionButtonClicked() {

        // A nonzero bonus first shows a confirmation with the bonus and the estimated cost;
        // otherwise the order is completed at once.
        if (ride.bonusAmount != null && ride.bonusAmount != 0.0f)
            presenter().showConfirmBonus(ride.bonusAmount.floatValue(), ride.getEstimatedCost());
        else
            completeOrder();
    }


    @Override
    public boolean onBackPressed() {

        // Back cancels the order and returns true, so the press is consumed here.
        presenter().cancelOrder(orderId);
        return true;
    }

    @OnClick(R.id.toolbar_action_button)
    public void onToolbarActionButtonClicked() {
        onBackPressed();
    }

    @Subscribe
    public void onBusOrderRemoved(BusOrderRemoved busEvent) {

        // Removals of other orders are ignored.
        if(busEvent.orderId==orderId)
            presenter().removeFragment(this);
    }

    @Subscribe
    public void onBusCorrectSumm(BusCorrectSumm busEvent) {

        // Redrawing after the cost changes re-runs the button check against the new value.
        enteredCost = busEvent.correctedCost;
        refreshOrderInfo();
    }

    public void setBonusAmount(float bonusAmount) {
        // The stored bonus is read again on the next action-button press and travels with the ride
        // in completeOrder.
        ride.bonusAmount = bonusAmount;
    }

    public void completeOrder() {
        // The difference is computed at press time, so the latest corrected cost is the one sent.
        BigDecimal costDifference = calculateCostDifference();
        WSOrderComplete.request(orderId, ride, rideCont, costDifference);
    }

    /**
     * Entered cost minus estimated cost, or null when it cannot be computed or is zero.
     */
    private BigDecimal calculateCostDifference() {

        // Rounded entered cost minus estimate: 520.00 against 500.00 gives 20.00.
        BigDecimal difference = null;

       if(enteredCost!=null&&ride!=null&&ride.getEstimatedCost()!=null)
            difference = MoneyFormatter.round(enteredCost.subtract(ride.getEstimatedCost()));

        // compareTo counts 0 and 0.00 as equal regardless of scale, so an unchanged cost is sent
        // as null, just like an unknown one.
        if(difference!=null&&difference.compareTo(BigDecimal.ZERO)==0)
            difference = null;

        return difference;

    }

    @BindView(R.id.total_value)
    TextView totalValue;
    @BindView(R.id.owf_list_info)
    LinearLayout owfListInfo;
    @BindView(R.id.owf_list_total_usedBonuses)
    LinearLayout listTotalUsedBonuses;

}
