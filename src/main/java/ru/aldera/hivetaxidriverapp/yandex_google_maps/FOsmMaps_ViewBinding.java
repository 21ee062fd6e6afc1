/*
 * Binds FOsmMaps's views from the inflated layout: it sets the MapView field and adds touch
 * listeners that pass events on the two controls to onTouchMap and updUIMapType. unbind undoes
 * this and nulls everything, so a second call throws.
 */
package ru.aldera.hivetaxidriverapp.yandex_google_maps;

import android.annotation.SuppressLint;
import android.view.MotionEvent;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.hivetaxi.driver.fortunaviborg.R;

import org.osmdroid.views.MapView;

public class FOsmMaps_ViewBinding implements Unbinder {
  private FOsmMaps target;

  private View mapTouchView;

  private View mapStyleView;

  @SuppressLint("ClickableViewAccessibility")
  public FOsmMaps_ViewBinding(final FOsmMaps target, View source) {
    this.target = target;

    View view;
    // The findRequired calls fail at bind time when an ID is missing from the layout.
    target.mapView = Utils.findRequiredViewAsType(source, R.id.map_osm_fragment, "field 'mapView'", MapView.class);
    view = Utils.findRequiredView(source, R.id.map_tush, "method 'onTouchMap'");
    mapTouchView = view;
    view.setOnTouchListener(new View.OnTouchListener() {
      @Override
      public boolean onTouch(View v, MotionEvent event) {
        return target.onTouchMap(v, event);
      }
    });
    view = Utils.findRequiredView(source, R.id.bm_style_maps, "method 'updUIMapType'");
    mapStyleView = view;
    view.setOnTouchListener(new View.OnTouchListener() {
      @Override
      public boolean onTouch(View v, MotionEvent event) {
        return target.updUIMapType(v, event);
      }
    });
  }

  /**
   * Clears target first so a repeated unbind is caught, then removes the listeners so the views
   * stop referencing the fragment.
   */
  @Override
  public void unbind() {
    FOsmMaps target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mapView = null;

    mapTouchView.setOnTouchListener(null);
    mapTouchView = null;
    mapStyleView.setOnTouchListener(null);
    mapStyleView = null;
  }
}
