package ru.aldera.hivetaxidriverapp;

import android.app.Activity;
import android.os.Bundle;

/** Finishes at once, leaving the task behind it. */
public class DummyActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        finish();
    }
}
