/*
 * Looks up seven views of ActivityWork's layout by id and assigns them to its fields, then clears
 * those fields on unbind; each instance binds one activity once.
 */
package ru.aldera.hivetaxidriverapp.ui;

import android.support.v4.widget.DrawerLayout;
import android.view.View;
import android.widget.FrameLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.hivetaxi.driver.fortunaviborg.R;

/**
 * Connects the activity's annotated fields to its layout, and releases them on unbind.
 */
public class ActivityWork_ViewBinding implements Unbinder {
  private ActivityWork target;

  public ActivityWork_ViewBinding(ActivityWork target) {
    // Uses the window's decor view as the search root, so the activity's content view must already
    // be set.
    this(target, target.getWindow().getDecorView());
  }

  public ActivityWork_ViewBinding(ActivityWork target, View source) {
    this.target = target;

    // Each lookup throws when the id is missing or the view has the wrong type, and the quoted
    // field name goes into that error.
    target.workDrawerLayout = Utils.findRequiredViewAsType(source, R.id.work_drawer_layout, "field 'workDrawerLayout'", DrawerLayout.class);
    target.workNavigationDrawerContainer = Utils.findRequiredViewAsType(source, R.id.work_navigation_drawer_container, "field 'workNavigationDrawerContainer'", FrameLayout.class);
    target.progressFrame = Utils.findRequiredView(source, R.id.work_progress_frame, "field 'progressFrame'");
    target.workExtraProgress = Utils.findRequiredView(source, R.id.work_extra_fragment_container_progress, "field 'workExtraProgress'");
    target.bodyApp = Utils.findRequiredView(source, R.id.body_a_work, "field 'bodyApp'");
    target.workMenuFragmentContainer = Utils.findRequiredView(source, R.id.work_menu_fragment_container, "field 'workMenuFragmentContainer'");
    target.contNewNews = Utils.findRequiredView(source, R.id.work_new_news_fragment_container, "field 'contNewNews'");
  }

  @Override
  public void unbind() {
    ActivityWork target = this.target;
    // A second unbind throws, because target is cleared on the first one.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling the fields stops the activity from holding on to its old views after unbind.
    target.workDrawerLayout = null;
    target.workNavigationDrawerContainer = null;
    target.progressFrame = null;
    target.workExtraProgress = null;
    target.bodyApp = null;
    target.workMenuFragmentContainer = null;
    target.contNewNews = null;
  }
}
