/*
 * Base of the app's activities; showErrorMessage shows a message as a long Toast, so call it on
 * the main thread.
 */
package ru.aldera.hivetaxidriverapp.ui;

import android.support.v4.app.FragmentActivity;
import android.widget.Toast;

/** The base of the app's screens. */
public class ActivityBase extends FragmentActivity {

    public void showErrorMessage(String message) {
        Toast.makeText(this, message, Toast.LENGTH_LONG).show();
    }
}
