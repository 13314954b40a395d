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

import static sss.taxi.client.MainActivity.*;

/**
 * The firm's numbers, each a button that dials it, and a request to be called back.
 */
public class Call extends Activity {
    public static Handler main_handler;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.call);
        setTitle(new String[] {"Звонок", "Дзвінок", "Call"}[my_lang]);
        LinearLayout call_list = (LinearLayout) findViewById(R.id.call_list);
        for (final String number : new String[] {my_number1, my_number2, my_number3, mobil_mts, mobil_kievstar, mobil_life}) {
            if (number.length() == 0) continue;
            Button b = new Button(this);
            b.setText(number);
            b.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    startActivity(new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + number)));
                }
            });
            call_list.addView(b);
        }
        ((Button) findViewById(R.id.b_callback)).setText(new String[] {"Перезвоните мне", "Передзвоніть мені", "Call me back"}[my_lang]);

        main_handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                show_message(get_xml(msg.obj.toString(), "info"));
                callback_lock = false;
            }
        };
    }

    // One request at a time: the lock holds until the server answers
    public void b_callback_click(View v) {
        if (callback_lock) return;
        callback_lock = true;
        send_cmd("android_callback|<mobil>" + my_mobil + "</mobil><id>" + my_id + "</id>");
    }
}
