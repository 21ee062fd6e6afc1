/*
 * Launcher screen that passes its own launch intent on to the work screen and finishes at once,
 * leaving no screen of its own.
 */
package ru.aldera.hivetaxidriverapp;

import android.app.Activity;
import android.os.Bundle;

import ru.aldera.hivetaxidriverapp.ui.ActivityWork;

/** The launcher: opens the work screen. */
public class ActivityStart extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ActivityWork.start(this, getIntent());
        finish();
    }
}
