/*
 * Inflates one option row without attaching it to the parent, so the caller must add view to a
 * layout itself. It fills the title and value texts, sets the icon at the title's start, and can
 * bold both texts together.
 */
package ru.aldera.hivetaxidriverapp.ui.order;

import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.hivetaxi.driver.fortunaviborg.R;

/** A row of a title and its value; icon 0 shows none. */
public class V3HOrderOption {

    public final View view;

    public V3HOrderOption(ViewGroup parent, String title, String value, int icon, boolean bold) {
        // With attachToRoot false, the parent only supplies layout parameters.
        view = LayoutInflater.from(parent.getContext()).inflate(R.layout.v3_h_order_option, parent, false);
        TextView titleView = view.findViewById(R.id.option_title);
        TextView valueView = view.findViewById(R.id.option_value);
        titleView.setText(title);
        valueView.setText(value);
        titleView.setCompoundDrawablesWithIntrinsicBounds(icon, 0, 0, 0);
        if (bold) {
            // A null typeface with BOLD keeps the default font family in bold.
            titleView.setTypeface(null, Typeface.BOLD);
            valueView.setTypeface(null, Typeface.BOLD);
        }
    }
}
