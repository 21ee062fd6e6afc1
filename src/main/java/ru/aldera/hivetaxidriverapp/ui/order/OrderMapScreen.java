package ru.aldera.hivetaxidriverapp.ui.order;

import android.os.Bundle;

import com.hivetaxi.driver.fortunaviborg.R;

import ru.aldera.hivetaxidriverapp.ui.OrderBaseFragment;
import ru.aldera.hivetaxidriverapp.yandex_google_maps.FOsmMaps;
import ru.aldera.hivetaxidriverapp.yandex_google_maps.MapRefreshListener;

/**
 * An order screen that holds the map of its order; the map's mode is the screen's class name.
 * Unless the map requests the route itself, the screen asks for it once the map is up.
 */
public class OrderMapScreen extends OrderBaseFragment {

    private boolean routeAsked;

    protected boolean mapRequestsRoute() {
        return false;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        if (getChildFragmentManager().findFragmentById(R.id.order_map_container) == null) {
            getChildFragmentManager().beginTransaction()
                    .replace(R.id.order_map_container, FOsmMaps.newOrderMapFragment(
                            getArguments().getLong("orderId"), getClass().getSimpleName()))
                    .commitNow();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (!routeAsked && !mapRequestsRoute()) {
            routeAsked = true;
            ((MapRefreshListener) getChildFragmentManager().findFragmentById(R.id.order_map_container)).refreshRoute();
        }
    }
}
