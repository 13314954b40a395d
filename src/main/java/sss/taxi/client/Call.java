/*
 * Builds one dial button for each non-empty firm number, taken in a fixed order from six
 * MainActivity fields, and offers a callback request. The request goes to the server through
 * send_cmd. The reply comes back through the static main_handler, which shows its <info> text and
 * frees callback_lock.
 */
package sss.taxi.client;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

/**
 * The firm's numbers, each a button that dials it, and a request to be called back.
 */
public class Call extends Activity {
    public static Handler main_handler;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.call);
        if (MainActivity.my_lang == 0) setTitle("Звонок");
        if (MainActivity.my_lang == 1) setTitle("Дзвінок");
        if (MainActivity.my_lang == 2) setTitle("Call");
        LinearLayout call_list = (LinearLayout) findViewById(R.id.call_list);
        // Empty numbers are skipped, so only configured ones get a button; number is final so each
        // listener dials its own value.
        for (final String number : new String[] {MainActivity.my_number1, MainActivity.my_number2, MainActivity.my_number3, MainActivity.mobil_mts, MainActivity.mobil_kievstar, MainActivity.mobil_life}) {
            if (number.length() == 0) continue;
            Button b = new Button(this);
            b.setText(number);
            b.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    // ACTION_CALL places the call at once rather than opening the dialer with the
                    // number filled in.
                    startActivity(new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + number)));
                }
            });
            call_list.addView(b);
        }
        if (MainActivity.my_lang == 0) ((Button) findViewById(R.id.b_callback)).setText("Перезвоните мне");
        if (MainActivity.my_lang == 1) ((Button) findViewById(R.id.b_callback)).setText("Передзвоніть мені");
        if (MainActivity.my_lang == 2) ((Button) findViewById(R.id.b_callback)).setText("Call me back");

        // Runs when the server answers the callback request; releasing the lock here is what lets
        // the button send again.
        main_handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                MainActivity.show_message(MainActivity.get_xml(msg.obj.toString(), "info"));
                MainActivity.callback_lock = false;
            }
        };
    }

    // One request at a time: the lock holds until the server answers
    public void b_callback_click(View v) {
        if (MainActivity.callback_lock) return;
        MainActivity.callback_lock = true;
        MainActivity.send_cmd("android_callback|<mobil>" + MainActivity.my_mobil + "</mobil><id>" + MainActivity.my_id + "</id>");
    }
}
