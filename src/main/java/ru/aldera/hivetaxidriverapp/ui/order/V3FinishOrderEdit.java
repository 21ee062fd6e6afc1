/*
 * Lets the driver correct the cost passed in by editing it as text. On OK the text is parsed as a
 * BigDecimal, posted on the app bus as BusCorrectSumm, and the extra fragment is hidden through
 * the presenter.
 */
package ru.aldera.hivetaxidriverapp.ui.order;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import com.hivetaxi.driver.fortunaviborg.R;

import java.math.BigDecimal;

import ru.aldera.hivetaxidriverapp.App;
import ru.aldera.hivetaxidriverapp.bus.BusCorrectSumm;
import ru.aldera.hivetaxidriverapp.ui.OrderBaseFragment;

/** The cost editor of the finish screen: sends the corrected cost back and closes. */
public class V3FinishOrderEdit extends OrderBaseFragment {

    public static OrderBaseFragment newInstance(String cost) {
        return new V3FinishOrderEdit().putArg("cost", cost).setLayout(R.layout.v3_f_finish_order_edit);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        EditText costEdit = view.findViewById(R.id.finish_edit_cost);
        // The argument is written only into a fresh view, so text the driver typed survives
        // recreation instead of being reset to the original cost.
        if (savedInstanceState == null) {
            costEdit.setText(getArguments().getString("cost"));
        }
        view.findViewById(R.id.finish_edit_ok).setOnClickListener(v -> {
            BigDecimal cost;
            try {
                // Surrounding spaces are trimmed, but an empty field or a comma decimal such as
                // "12,50" still fails to parse.
                cost = new BigDecimal(costEdit.getText().toString().trim());
            } catch (NumberFormatException e) {
                // On bad input the field shows an error, and nothing is posted or closed.
                costEdit.setError(getString(R.string.finish_edit_wrong));
                return;
            }
            // The cost is posted unrounded with the scale that was typed, so 150.5 keeps one
            // decimal.
            App.instance.getBus().post(new BusCorrectSumm(cost));
            presenter().hideExtraFragment();
        });
    }
}
