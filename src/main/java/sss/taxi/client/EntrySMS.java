package sss.taxi.client;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import static sss.taxi.client.MainActivity.*;

/**
 * Registration: the phone gets an SMS code, the code and name register the client.
 */
public class EntrySMS extends Activity {
    public static Handler main_handler;
    EditText e_mobil, e_sms, e_fio;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.entry_sms);
        setTitle(new String[] {"Регистрация", "Реєстрація", "Registration"}[my_lang]);
        e_mobil = (EditText) findViewById(R.id.e_mobil);
        e_sms = (EditText) findViewById(R.id.e_sms);
        e_fio = (EditText) findViewById(R.id.e_fio);
        e_mobil.setHint(new String[] {"Номер телефона", "Номер телефону", "Phone number"}[my_lang]);
        e_sms.setHint(new String[] {"Код из SMS", "Код з SMS", "SMS code"}[my_lang]);
        e_fio.setHint(new String[] {"Ваше имя", "Ваше ім'я", "Your name"}[my_lang]);
        ((Button) findViewById(R.id.b_sms)).setText(new String[] {"Получить код", "Отримати код", "Get code"}[my_lang]);
        ((Button) findViewById(R.id.b_code)).setText(new String[] {"Зарегистрироваться", "Зареєструватися", "Register"}[my_lang]);
        e_mobil.setText(s_entry_mobil);
        e_sms.setText(s_entry_sms);
        e_fio.setText(s_entry_fio);

        main_handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                String cmd = msg.obj.toString();
                if (get_xml(cmd, "result").equals("ok")) {
                    client_register = true;
                    my_mobil = s_entry_mobil;
                    my_personal = get_xml(cmd, "personal");
                    getSharedPreferences("My_Setting_File", 0).edit().putString("mobil", my_mobil).commit();
                    send_cmd_progress("settings");
                    finish();
                } else show_message(get_xml(cmd, "info"));
            }
        };
    }

    void read_fields() {
        s_entry_mobil = e_mobil.getText().toString();
        s_entry_sms = e_sms.getText().toString();
        s_entry_fio = e_fio.getText().toString();
    }

    // The phone number is needed for both steps
    boolean no_mobil() {
        read_fields();
        if (s_entry_mobil.length() == 0)
            show_message(new String[] {"Введите номер телефона.", "Введіть номер телефону.", "Enter your phone number."}[my_lang]);
        return s_entry_mobil.length() == 0;
    }

    public void b_sms_click(View v) {
        if (no_mobil()) return;
        send_cmd("android_entry_sms|<mobil>" + s_entry_mobil + "</mobil><id>" + my_id + "</id>");
    }

    public void b_code_click(View v) {
        if (no_mobil()) return;
        if (s_entry_sms.length() == 0) {
            show_message(new String[] {"Введите код из SMS.", "Введіть код з SMS.", "Enter the SMS code."}[my_lang]);
            return;
        }
        send_cmd("android_entry_code|<mobil>" + s_entry_mobil + "</mobil><sms>" + s_entry_sms + "</sms><fio>" + s_entry_fio
                + "</fio><id>" + my_id + "</id>");
    }

    // Leaving (finish or Back) clears these before MainActivity resumes, or its onResume opens this screen again
    @Override
    protected void onPause() {
        super.onPause();
        if (isFinishing()) {
            client_entry_sms = false;
            client_manual_autologin = false;
        }
    }
}
