/*
 * Checks under Robolectric that EmptyService keeps exactly one window while the
 * enabledWindowTaximetr extra is true and none while it is false. It also checks that destroying
 * the service removes the window.
 */
package ru.aldera.hivetaxidriverapp;

import android.content.Context;
import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class EmptyServiceTest {

    @Test
    public void windowFollowsTheFlag() {
        ServiceController<EmptyService> c = Robolectric.buildService(EmptyService.class).create();
        // The shadow window manager records the views the service adds.
        ShadowWindowManagerImpl wm = Shadow.extract(c.get().getSystemService(Context.WINDOW_SERVICE));
        // Each value is repeated, so a second true must not add another window and a second false
        // must leave the count at 0.
        for (boolean on : new boolean[]{true, true, false, false, true}) {
            c.withIntent(new Intent().putExtra("enabledWindowTaximetr", on)).startCommand(0, 1);
            assertEquals(on ? 1 : 0, wm.getViews().size());
        }
        c.destroy();
        // After a final true, destroy must still leave no views.
        assertEquals(0, wm.getViews().size());
    }
}
