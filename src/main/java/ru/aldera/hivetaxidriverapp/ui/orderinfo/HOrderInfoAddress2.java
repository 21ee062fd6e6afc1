/*
 * Inflates one address row without attaching it to the parent, so the caller adds view itself. It
 * fills the title and address from the point, shows the note only when asked and present, and sets
 * clickability from editable. No click listener is set here.
 */
package ru.aldera.hivetaxidriverapp.ui.orderinfo;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.hivetaxi.driver.fortunaviborg.R;

import ru.aldera.hivetaxidriverapp.order.RoutePoint;

/** A route point's row: title, address and note; without a point, an address not set. */
public class HOrderInfoAddress2 {

    public final View view;

    public HOrderInfoAddress2(ViewGroup parent, RoutePoint point, int routeType, boolean showNote, boolean editable) {
        view = LayoutInflater.from(parent.getContext()).inflate(R.layout.h_order_info_address2, parent, false);
        TextView title = view.findViewById(R.id.address_title);
        TextView address = view.findViewById(R.id.address_text);
        TextView note = view.findViewById(R.id.address_note);
        if (point == null) {
            // Without a point only the title changes; the address and note keep their inflated
            // state.
            title.setText(R.string.address_not_set);
        } else {
            title.setText(point.getTitle());
            address.setText(point.getAddress());
            // Both showNote and a non-null note are needed; otherwise the note view keeps its
            // layout visibility.
            if (showNote && point.note != null) {
                note.setText(point.note);
                note.setVisibility(View.VISIBLE);
            }
        }
        view.setClickable(editable);
    }
}
