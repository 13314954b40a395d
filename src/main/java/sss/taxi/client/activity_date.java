/*
 * Pre-order time picker. OK turns the chosen date and 24-hour time into zero-padded pred_* strings
 * and a <pred_time> element in zakaz_time, then asks for a new price. Cancel clears zakaz_time and
 * the pre-order check.
 */
package sss.taxi.client;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.TimePicker;

/** The pre-order time: OK sets pred_* and zakaz_time, cancel unticks "pre-order". */
public class activity_date extends Activity {
    DatePicker date;
    TimePicker time;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_date);
        if (MainActivity.my_lang == 0) setTitle("Предварительный");
        if (MainActivity.my_lang == 1) setTitle("Попереднє");
        if (MainActivity.my_lang == 2) setTitle("Pre order");
        date = (DatePicker) findViewById(R.id.date);
        time = (TimePicker) findViewById(R.id.time);
        time.setIs24HourView(true);
        if (MainActivity.my_lang == 0) ((Button) findViewById(R.id.b_cancel)).setText("Отмена");
        if (MainActivity.my_lang == 1) ((Button) findViewById(R.id.b_cancel)).setText("Скасувати");
        if (MainActivity.my_lang == 2) ((Button) findViewById(R.id.b_cancel)).setText("Cancel");
    }

    /**
     * Pads to two digits: 7 gives "07" and 12 stays "12"; meant for non-negative values.
     */
    static String two(int n) {
        return (n < 10 ? "0" : "") + n;
    }

    public void b_ok_click(View v) {
        MainActivity.pred_day = two(date.getDayOfMonth());
        // DatePicker months count from 0, so one is added: the first month gives "01".
        MainActivity.pred_month = two(date.getMonth() + 1);
        MainActivity.pred_year = Integer.toString(date.getYear());
        MainActivity.pred_hour = two(time.getCurrentHour());
        MainActivity.pred_min = two(time.getCurrentMinute());
        MainActivity.pred_date = MainActivity.pred_day + "." + MainActivity.pred_month + "." + MainActivity.pred_year;
        // Day 5 of the third month at 9:05 gives 05.03, the year, then 09:05 inside <pred_time>.
        MainActivity.zakaz_time = "<pred_time>" + MainActivity.pred_date + " " + MainActivity.pred_hour + ":" + MainActivity.pred_min + "</pred_time>";
        MainActivity.get_new_money();
        finish();
    }

    public void b_cancel_click(View v) {
        // Clears the pre-order entry in p_param_check_list and empties the time element, so
        // backing out leaves the order with no time set.
        MainActivity.p_param_check_list[2] = false;
        MainActivity.zakaz_time = "<pred_time></pred_time>";
        finish();
    }
}
