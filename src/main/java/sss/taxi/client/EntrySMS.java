/*
 * Two-step registration: the first button asks the server to text a code to the entered phone, and
 * the second sends phone, code and name. Field contents are copied into the s_entry_* statics on
 * each click and loaded back in onCreate, so they survive the screen being rebuilt. Server replies
 * arrive through the static main_handler. On result ok it marks the client registered, stores the
 * phone in preferences, sends the settings command and closes; any other reply shows the <info>
 * text. Leaving the screen clears the flags that would reopen it.
 */
package sss.taxi.client;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

/**
 * Registration: the phone gets an SMS code, the code and name register the client.
 */
public class EntrySMS extends Activity {
    public static Handler main_handler;
    /**
     * Phone, SMS code and name fields, read into MainActivity only through read_fields.
     */
    EditText e_mobil, e_sms, e_fio;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.entry_sms);
        if (MainActivity.my_lang == 0) setTitle("Регистрация");
        if (MainActivity.my_lang == 1) setTitle("Реєстрація");
        if (MainActivity.my_lang == 2) setTitle("Registration");
        e_mobil = (EditText) findViewById(R.id.e_mobil);
        e_sms = (EditText) findViewById(R.id.e_sms);
        e_fio = (EditText) findViewById(R.id.e_fio);
        if (MainActivity.my_lang == 0) e_mobil.setHint("Номер телефона");
        if (MainActivity.my_lang == 1) e_mobil.setHint("Номер телефону");
        if (MainActivity.my_lang == 2) e_mobil.setHint("Phone number");
        if (MainActivity.my_lang == 0) e_sms.setHint("Код из SMS");
        if (MainActivity.my_lang == 1) e_sms.setHint("Код з SMS");
        if (MainActivity.my_lang == 2) e_sms.setHint("SMS code");
        if (MainActivity.my_lang == 0) e_fio.setHint("Ваше имя");
        if (MainActivity.my_lang == 1) e_fio.setHint("Ваше ім'я");
        if (MainActivity.my_lang == 2) e_fio.setHint("Your name");
        if (MainActivity.my_lang == 0) ((Button) findViewById(R.id.b_sms)).setText("Получить код");
        if (MainActivity.my_lang == 1) ((Button) findViewById(R.id.b_sms)).setText("Отримати код");
        if (MainActivity.my_lang == 2) ((Button) findViewById(R.id.b_sms)).setText("Get code");
        if (MainActivity.my_lang == 0) ((Button) findViewById(R.id.b_code)).setText("Зарегистрироваться");
        if (MainActivity.my_lang == 1) ((Button) findViewById(R.id.b_code)).setText("Зареєструватися");
        if (MainActivity.my_lang == 2) ((Button) findViewById(R.id.b_code)).setText("Register");
        // Restores what was typed earlier, kept in MainActivity statics by read_fields.
        e_mobil.setText(MainActivity.s_entry_mobil);
        e_sms.setText(MainActivity.s_entry_sms);
        e_fio.setText(MainActivity.s_entry_fio);

        main_handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                // Any reply without result ok, such as a rejected code, leaves the screen open and
                // shows the server's <info>.
                String cmd = msg.obj.toString();
                if (MainActivity.get_xml(cmd, "result").equals("ok")) {
                    MainActivity.client_register = true;
                    // The registered phone is the one last read from the field, not a value taken
                    // from the reply.
                    MainActivity.my_mobil = MainActivity.s_entry_mobil;
                    MainActivity.my_personal = MainActivity.get_xml(cmd, "personal");
                    // commit writes the preference synchronously before the screen closes, so the
                    // phone is stored for the next start.
                    getSharedPreferences("My_Setting_File", Context.MODE_PRIVATE).edit().putString("mobil", MainActivity.my_mobil).commit();
                    // Sends the settings command with the registration in place, as Module does
                    // after saving.
                    MainActivity.send_cmd_progress("settings");
                    finish();
                } else MainActivity.show_message(MainActivity.get_xml(cmd, "info"));
            }
        };
    }

    /**
     * Copies all three fields into MainActivity, so the click handlers and a recreated screen see
     * the same values.
     */
    void read_fields() {
        MainActivity.s_entry_mobil = e_mobil.getText().toString();
        MainActivity.s_entry_sms = e_sms.getText().toString();
        MainActivity.s_entry_fio = e_fio.getText().toString();
    }

    // The phone number is needed for both steps
    boolean no_mobil() {
        // Reads every field first, so callers may use s_entry_sms afterwards without reading
        // again. It returns true, after showing a prompt, when the phone is empty.
        read_fields();
        if (MainActivity.s_entry_mobil.length() == 0) {
            String msg = "";
            if (MainActivity.my_lang == 0) msg = "Введите номер телефона.";
            if (MainActivity.my_lang == 1) msg = "Введіть номер телефону.";
            if (MainActivity.my_lang == 2) msg = "Enter your phone number.";
            MainActivity.show_message(msg);
        }
        return MainActivity.s_entry_mobil.length() == 0;
    }

    public void b_sms_click(View v) {
        if (no_mobil()) return;
        // Only the phone and my_id go in this request; the reply comes back through main_handler.
        MainActivity.send_cmd("android_entry_sms|<mobil>" + MainActivity.s_entry_mobil + "</mobil><id>" + MainActivity.my_id + "</id>");
    }

    public void b_code_click(View v) {
        if (no_mobil()) return;
        // s_entry_sms is current here because no_mobil has just called read_fields.
        if (MainActivity.s_entry_sms.length() == 0) {
            String msg = "";
            if (MainActivity.my_lang == 0) msg = "Введите код из SMS.";
            if (MainActivity.my_lang == 1) msg = "Введіть код з SMS.";
            if (MainActivity.my_lang == 2) msg = "Enter the SMS code.";
            MainActivity.show_message(msg);
            return;
        }
        // The name may be empty; only phone and code are checked before sending.
        MainActivity.send_cmd("android_entry_code|<mobil>" + MainActivity.s_entry_mobil + "</mobil><sms>" + MainActivity.s_entry_sms + "</sms><fio>" + MainActivity.s_entry_fio
                + "</fio><id>" + MainActivity.my_id + "</id>");
    }

    // Leaving (finish or Back) clears these before MainActivity resumes, or its onResume opens this screen again
    @Override
    protected void onPause() {
        super.onPause();
        // isFinishing tells a real exit from a pause such as another screen opening on top, which
        // must keep the flags set.
        if (isFinishing()) {
            MainActivity.client_entry_sms = false;
            MainActivity.client_manual_autologin = false;
        }
    }
}
