/*
 * Shows the bonus write-off and the order sum as one formatted text, then completes the order with
 * that bonus when OK is tapped. newInstance stores both values as fragment arguments, and
 * onViewCreated reads them back before wiring the button to the presenter.
 */
package ru.aldera.hivetaxidriverapp.ui.order;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.hivetaxi.driver.fortunaviborg.R;

import java.math.BigDecimal;

import ru.aldera.hivetaxidriverapp.ui.OrderBaseFragment;
import ru.aldera.hivetaxidriverapp.utils.MoneyFormatter;

/** Asks the driver to confirm writing off the bonus, then completes the order. */
public class FConfirmBonus extends OrderBaseFragment {

    /**
     * The bonus goes in as a float argument and the sum as a serializable BigDecimal, and the
     * layout is fixed here.
     */
    public static OrderBaseFragment newInstance(float bonusToWrite, BigDecimal sum) {
        return new FConfirmBonus().putArg("bonus", bonusToWrite).putArg("sum", sum)
                .setLayout(R.layout.f_confirm_bonus);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        float bonus = getArguments().getFloat("bonus");
        // A null sum leaves the second text slot empty. The bonus is converted through its
        // shortest decimal text, so 12.3f shows as "12.30" rather than its binary expansion.
        BigDecimal sum = (BigDecimal) getArguments().getSerializable("sum");
        ((TextView) view.findViewById(R.id.confirm_bonus_text)).setText(getString(R.string.confirm_bonus_text,
                MoneyFormatter.format(MoneyFormatter.fromFloat(bonus, false)),
                sum == null ? "" : MoneyFormatter.format(sum)));
        // completeOrderWork receives the raw float, not the formatted amount.
        view.findViewById(R.id.confirm_bonus_ok).setOnClickListener(v -> presenter().completeOrderWork(bonus));
    }
}
