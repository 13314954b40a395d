/*
 * Settings screen. onCreate loads the current language and the four boolean options into radio
 * buttons and check boxes, labelling each in the chosen language through check. Save copies the
 * controls back into MainActivity's statics and stores each as 1 or 0 through its own save call.
 * It then reloads the language, sends the settings command and closes. Leaving any other way
 * changes nothing.
 */
package sss.taxi.client;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.RadioButton;

/**
 * Settings: language, sounds, vibration and the driver rating, stored for the next start.
 */
public class Module extends Activity {
    /**
     * Index i stands for the my_lang value i: 0, 1 and 2 in the order found below.
     */
    RadioButton[] lang = new RadioButton[3];
    CheckBox c_play_main, c_play_summa, c_play_vibrate, c_rating;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.module);
        if (MainActivity.my_lang == 0) setTitle("Настройки");
        if (MainActivity.my_lang == 1) setTitle("Налаштування");
        if (MainActivity.my_lang == 2) setTitle("Settings");
        lang[0] = (RadioButton) findViewById(R.id.lang_ru);
        lang[1] = (RadioButton) findViewById(R.id.lang_ua);
        lang[2] = (RadioButton) findViewById(R.id.lang_en);
        if (MainActivity.my_lang == 0) lang[0].setChecked(true);
        if (MainActivity.my_lang == 1) lang[1].setChecked(true);
        if (MainActivity.my_lang == 2) lang[2].setChecked(true);
        c_play_main = check(R.id.c_play_main, MainActivity.play_main, "Звук при заказе", "Звук при замовленні", "Sound on order");
        c_play_summa = check(R.id.c_play_summa, MainActivity.play_summa, "Сигнал о цене", "Сигнал про ціну", "Price signal");
        c_play_vibrate = check(R.id.c_play_vibrate, MainActivity.play_vibrate, "Вибрация", "Вібрація", "Vibration");
        c_rating = check(R.id.c_rating, MainActivity.my_rating, "Оценка водителя", "Оцінка водія", "Driver rating");
        if (MainActivity.my_lang == 0) ((Button) findViewById(R.id.b_save)).setText("Сохранить");
        if (MainActivity.my_lang == 1) ((Button) findViewById(R.id.b_save)).setText("Зберегти");
        if (MainActivity.my_lang == 2) ((Button) findViewById(R.id.b_save)).setText("Save");
    }

    /**
     * Finds a check box, labels it with the text for my_lang and sets its starting state. With a
     * my_lang outside 0 to 2 the label from the layout stays.
     */
    CheckBox check(int id, boolean on, String ru, String ua, String en) {
        CheckBox c = (CheckBox) findViewById(id);
        if (MainActivity.my_lang == 0) c.setText(ru);
        if (MainActivity.my_lang == 1) c.setText(ua);
        if (MainActivity.my_lang == 2) c.setText(en);
        c.setChecked(on);
        return c;
    }

    public void b_save_click(View v) {
        // If no button is checked my_lang keeps its value; if several are, the highest checked
        // index wins.
        for (int i = 0; i < 3; i++) if (lang[i].isChecked()) MainActivity.my_lang = i;
        MainActivity.play_main = c_play_main.isChecked();
        MainActivity.play_summa = c_play_summa.isChecked();
        MainActivity.play_vibrate = c_play_vibrate.isChecked();
        MainActivity.my_rating = c_rating.isChecked();
        // Saving comes after all statics are set, so each save call stores the value just read
        // from the controls.
        MainActivity.save_lang(MainActivity.my_lang);
        MainActivity.save_param_play_main(MainActivity.play_main ? 1 : 0);
        MainActivity.save_param_play_summa(MainActivity.play_summa ? 1 : 0);
        MainActivity.save_param_play_vibrate(MainActivity.play_vibrate ? 1 : 0);
        MainActivity.save_rating(MainActivity.my_rating ? 1 : 0);
        // the main screen and its menu follow the language
        MainActivity.load_lang();
        MainActivity.send_cmd_progress("settings");
        finish();
    }
}
