/*
 * Shows one message as a centred 20sp text that fills a standalone activity, and closes the
 * activity on a tap. start packs the message into the intent, and onCreate builds the view from it
 * in code, with no layout resource.
 */
package ru.aldera.hivetaxidriverapp.ui.window;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.widget.TextView;

/** Shows an order alert's message over whatever is in front; a tap closes it. */
public class ActivityAlarmAlertStatus extends Activity {

    public static void start(Context context, int type, String message) {
        Intent intent = new Intent(context, ActivityAlarmAlertStatus.class);
        // FLAG_ACTIVITY_NEW_TASK is needed because start may be given a context that is not an
        // activity.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra("type", type);
        intent.putExtra("message", message);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        TextView text = new TextView(this);
        text.setGravity(Gravity.CENTER);
        text.setTextSize(20);
        // If the message extra is missing, the text view shows nothing.
        text.setText(getIntent().getStringExtra("message"));
        text.setOnClickListener(v -> finish());
        setContentView(text);
    }
}
