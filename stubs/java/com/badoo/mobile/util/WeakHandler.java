/*
 * Stand-in for com.badoo.mobile.util.WeakHandler, which no registry serves: only the members the
 * app calls, handing on to android.os.Handler.
 */
package com.badoo.mobile.util;

import android.os.Handler;
import android.os.Looper;

public class WeakHandler {

    private final Handler handler;

    public WeakHandler(Looper looper) {
        handler = new Handler(looper);
    }

    public boolean post(Runnable r) {
        return handler.post(r);
    }

    public boolean postDelayed(Runnable r, long delayMillis) {
        return handler.postDelayed(r, delayMillis);
    }

    public void removeCallbacks(Runnable r) {
        handler.removeCallbacks(r);
    }
}
