/*
 * Feedback screen: the text goes to the server with my_id in a single send_cmd call, and the
 * screen closes without waiting for a reply. Empty text only shows a prompt in the current
 * language.
 */
package sss.taxi.client;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

/**
 * The client's feedback, sent to the server.
 */
public class Otzuv extends Activity {
    EditText e_otzuv;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.otzuv);
        if (MainActivity.my_lang == 0) setTitle("Ваш отзыв");
        if (MainActivity.my_lang == 1) setTitle("Ваш відгук");
        if (MainActivity.my_lang == 2) setTitle("Your feedback");
        e_otzuv = (EditText) findViewById(R.id.e_otzuv);
        if (MainActivity.my_lang == 0) ((Button) findViewById(R.id.b_otzuv)).setText("Отправить");
        if (MainActivity.my_lang == 1) ((Button) findViewById(R.id.b_otzuv)).setText("Надіслати");
        if (MainActivity.my_lang == 2) ((Button) findViewById(R.id.b_otzuv)).setText("Send");
    }

    public void b_otzuv_click(View v) {
        String otzuv = e_otzuv.getText().toString();
        // Only a fully empty text is refused; spaces alone pass.
        if (otzuv.length() == 0) {
            String msg = "";
            if (MainActivity.my_lang == 0) msg = "Напишите отзыв.";
            if (MainActivity.my_lang == 1) msg = "Напишіть відгук.";
            if (MainActivity.my_lang == 2) msg = "Write your feedback.";
            MainActivity.show_message(msg);
            return;
        }
        // The text is sent as typed inside the <otzuv> element, after the id.
        MainActivity.send_cmd("android_otzuv|<id>" + MainActivity.my_id + "</id><otzuv>" + otzuv + "</otzuv>");
        finish();
    }
}
