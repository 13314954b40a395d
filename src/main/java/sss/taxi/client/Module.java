package sss.taxi.client;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.RadioButton;

import static sss.taxi.client.MainActivity.*;

/**
 * Settings: language, sounds, vibration and the driver rating, stored for the next start.
 */
public class Module extends Activity {
    RadioButton[] lang = new RadioButton[3];
    CheckBox c_play_main, c_play_summa, c_play_vibrate, c_rating;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.module);
        setTitle(new String[] {"Настройки", "Налаштування", "Settings"}[my_lang]);
        lang[0] = (RadioButton) findViewById(R.id.lang_ru);
        lang[1] = (RadioButton) findViewById(R.id.lang_ua);
        lang[2] = (RadioButton) findViewById(R.id.lang_en);
        lang[my_lang].setChecked(true);
        c_play_main = check(R.id.c_play_main, play_main, new String[] {"Звук при заказе", "Звук при замовленні", "Sound on order"});
        c_play_summa = check(R.id.c_play_summa, play_summa, new String[] {"Сигнал о цене", "Сигнал про ціну", "Price signal"});
        c_play_vibrate = check(R.id.c_play_vibrate, play_vibrate, new String[] {"Вибрация", "Вібрація", "Vibration"});
        c_rating = check(R.id.c_rating, my_rating, new String[] {"Оценка водителя", "Оцінка водія", "Driver rating"});
        ((Button) findViewById(R.id.b_save)).setText(new String[] {"Сохранить", "Зберегти", "Save"}[my_lang]);
    }

    CheckBox check(int id, boolean on, String[] text) {
        CheckBox c = (CheckBox) findViewById(id);
        c.setText(text[my_lang]);
        c.setChecked(on);
        return c;
    }

    public void b_save_click(View v) {
        for (int i = 0; i < 3; i++) if (lang[i].isChecked()) my_lang = i;
        play_main = c_play_main.isChecked();
        play_summa = c_play_summa.isChecked();
        play_vibrate = c_play_vibrate.isChecked();
        my_rating = c_rating.isChecked();
        save_lang(my_lang);
        save_param_play_main(play_main ? 1 : 0);
        save_param_play_summa(play_summa ? 1 : 0);
        save_param_play_vibrate(play_vibrate ? 1 : 0);
        save_rating(my_rating ? 1 : 0);
        // the main screen and its menu follow the language
        load_lang();
        send_cmd_progress("settings");
        finish();
    }
}
