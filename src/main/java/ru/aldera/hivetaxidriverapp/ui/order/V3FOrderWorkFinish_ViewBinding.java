/*
 * Binds the finish fragment's annotated fields to views inside the given root and wires three
 * click listeners to fragment methods; unbind later releases both. Each lookup is required, so a
 * missing id fails in the constructor with a message naming the field or method. The views that
 * carry listeners are kept in their own fields so unbind can detach them. Unbind may run only
 * once, and a second call throws.
 */
package ru.aldera.hivetaxidriverapp.ui.order;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.hivetaxi.driver.fortunaviborg.R;

public class V3FOrderWorkFinish_ViewBinding implements Unbinder {
  /**
   * Nulled by unbind; that null is the guard against unbinding twice.
   */
  private V3FOrderWorkFinish target;

  /**
   * Kept only so unbind can remove this view's click listener.
   */
  private View actionButtonView;

  private View editCostView;

  private View toolbarActionButtonView;

  public V3FOrderWorkFinish_ViewBinding(final V3FOrderWorkFinish target, View source) {
    this.target = target;

    View view;
    // Fails if the id is absent, and casts the found view to the requested type.
    target.totalValue = Utils.findRequiredViewAsType(source, R.id.total_value, "field 'totalValue'", TextView.class);
    target.bodyFinishInfo = Utils.findRequiredView(source, R.id.body_finish_info, "field 'bodyFinishInfo'");
    target.bonusValue = Utils.findRequiredViewAsType(source, R.id.bonus_value, "field 'bonusValue'", TextView.class);
    target.bonusContainer = Utils.findRequiredView(source, R.id.bonus_container, "field 'bonusContainer'");
    target.beznalCont = Utils.findRequiredView(source, R.id.i_o_beznal, "field 'beznalCont'");
    target.owfListInfo = Utils.findRequiredViewAsType(source, R.id.owf_list_info, "field 'owfListInfo'", LinearLayout.class);
    target.listTotalUsedBonuses = Utils.findRequiredViewAsType(source, R.id.owf_list_total_usedBonuses, "field 'listTotalUsedBonuses'", LinearLayout.class);
    target.contRoute = Utils.findRequiredViewAsType(source, R.id.owf_list_route, "field 'contRoute'", LinearLayout.class);
    target.contModifier = Utils.findRequiredView(source, R.id.io_order_cost_modifier, "field 'contModifier'");
    target.icAddCost = Utils.findRequiredViewAsType(source, R.id.ic_add_cost, "field 'icAddCost'", ImageView.class);
    target.valyeAdd = Utils.findRequiredViewAsType(source, R.id.valye_add, "field 'valyeAdd'", TextView.class);
    target.valyeAddShort = Utils.findRequiredViewAsType(source, R.id.valye_add_short, "field 'valyeAddShort'", TextView.class);
    // A single lookup serves both the field and the click handler, and the view is cast afterward
    // for the field.
    view = Utils.findRequiredView(source, R.id.owf_action_button, "field 'owfActionButton' and method 'onCheckActionButtonClicked'");
    target.owfActionButton = Utils.castView(view, R.id.owf_action_button, "field 'owfActionButton'", TextView.class);
    actionButtonView = view;
    // The debouncing listener drops a click that arrives before the previous one has been handled,
    // so the finish action isn't triggered twice by a double tap.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onCheckActionButtonClicked();
      }
    });
    target.separatorAdress = Utils.findRequiredView(source, R.id.separator_adress, "field 'separatorAdress'");
    view = Utils.findRequiredView(source, R.id.f_o_w_edit, "field 'wEdit' and method 'onEditCost'");
    target.wEdit = view;
    editCostView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onEditCost();
      }
    });
    target.loyaltyContainer = Utils.findRequiredView(source, R.id.loyalty_container, "field 'loyaltyContainer'");
    target.loyaltyValue = Utils.findRequiredViewAsType(source, R.id.loyalty_value, "field 'loyaltyValue'", TextView.class);
    target.cashLessOrderInfoText = Utils.findRequiredViewAsType(source, R.id.cashLessOrderInfoText, "field 'cashLessOrderInfoText'", TextView.class);
    target.icCashLessOrderInfo = Utils.findRequiredViewAsType(source, R.id.icCashLessOrderInfo, "field 'icCashLessOrderInfo'", ImageView.class);
    // The toolbar button gets only a click handler; no fragment field holds it.
    view = Utils.findRequiredView(source, R.id.toolbar_action_button, "method 'onToolbarActionButtonClicked'");
    toolbarActionButtonView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onToolbarActionButtonClicked();
      }
    });
  }

  @Override
  public void unbind() {
    V3FOrderWorkFinish target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Clearing the target before nulling fields makes any later unbind hit the guard above.
    this.target = null;

    target.totalValue = null;
    target.bodyFinishInfo = null;
    target.bonusValue = null;
    target.bonusContainer = null;
    target.beznalCont = null;
    target.owfListInfo = null;
    target.listTotalUsedBonuses = null;
    target.contRoute = null;
    target.contModifier = null;
    target.icAddCost = null;
    target.valyeAdd = null;
    target.valyeAddShort = null;
    target.owfActionButton = null;
    target.separatorAdress = null;
    target.wEdit = null;
    target.loyaltyContainer = null;
    target.loyaltyValue = null;
    target.cashLessOrderInfoText = null;
    target.icCashLessOrderInfo = null;

    // Detaching the listeners stops the views from keeping references to the fragment after
    // unbinding.
    actionButtonView.setOnClickListener(null);
    actionButtonView = null;
    editCostView.setOnClickListener(null);
    editCostView = null;
    toolbarActionButtonView.setOnClickListener(null);
    toolbarActionButtonView = null;
  }
}
