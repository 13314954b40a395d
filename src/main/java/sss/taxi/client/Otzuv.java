package sss.taxi.client;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import static sss.taxi.client.MainActivity.*;

/**
 * The client's feedback, sent to the server.
 */
public class Otzuv extends Activity {
    EditText e_otzuv;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.otzuv);
        setTitle(new String[] {"Ваш отзыв", "Ваш відгук", "Your feedback"}[my_lang]);
        e_otzuv = (EditText) findViewById(R.id.e_otzuv);
        ((Button) findViewById(R.id.b_otzuv)).setText(new String[] {"Отправить", "Надіслати", "Send"}[my_lang]);
    }

    public void b_otzuv_click(View v) {
        String otzuv = e_otzuv.getText().toString();
        if (otzuv.length() == 0) {
            show_message(new String[] {"Напишите отзыв.", "Напишіть відгук.", "Write your feedback."}[my_lang]);
            return;
        }
        send_cmd("android_otzuv|<id>" + my_id + "</id><otzuv>" + otzuv + "</otzuv>");
        finish();
    }
}
