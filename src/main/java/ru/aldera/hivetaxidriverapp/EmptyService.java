/*
 * Shows or removes a floating text overlay each time the service is started: the boolean extra
 * decides which, and the window field remembers the one view on screen. Repeated starts with the
 * same value do nothing, since each branch checks whether the view is already there. onDestroy
 * removes any view still shown so the overlay does not outlive the service.
 */
package ru.aldera.hivetaxidriverapp;

import android.app.Service;
import android.content.Intent;
import android.graphics.PixelFormat;
import android.os.IBinder;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import com.hivetaxi.driver.fortunaviborg.R;

/** Shows the floating taximeter window while enabledWindowTaximetr is true, removes it when false. */
public class EmptyService extends Service {

    private View window;

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        WindowManager wm = (WindowManager) getSystemService(WINDOW_SERVICE);
        // A null intent or a missing extra counts as disabled.
        boolean enabled = intent != null && intent.getBooleanExtra("enabledWindowTaximetr", false);
        if (enabled && window == null) {
            TextView text = new TextView(this);
            text.setText(R.string.window_taximetr);
            text.setBackgroundResource(R.color.bg_blue);
            text.setTextColor(getResources().getColor(R.color.text_white, null));
            // TYPE_APPLICATION_OVERLAY draws over other apps and needs the overlay permission;
            // FLAG_NOT_FOCUSABLE keeps key input with the app beneath.
            WindowManager.LayoutParams params = new WindowManager.LayoutParams(
                    WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT,
                    WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY,
                    WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE, PixelFormat.TRANSLUCENT);
            params.gravity = Gravity.TOP | Gravity.START;
            wm.addView(text, params);
            window = text;
        } else if (!enabled && window != null) {
            wm.removeView(window);
            window = null;
        }
        // If the process is killed, the system does not restart the service, so the overlay stays
        // gone until the next start.
        return START_NOT_STICKY;
    }

    @Override
    public void onDestroy() {
        if (window != null) {
            ((WindowManager) getSystemService(WINDOW_SERVICE)).removeView(window);
            window = null;
        }
        super.onDestroy();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
