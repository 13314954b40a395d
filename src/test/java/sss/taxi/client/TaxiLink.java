/*
 * Adds the steps that the server-link tests share on top of TaxiTest. online() brings the app to
 * its ready state by sending the settings and the end of the connecting phase. pickup() sets a
 * pickup the way a GPS answer does. shown() records every text a view shows. The dialog helpers
 * read and answer the newest alert.
 */
package sss.taxi.client;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.text.Editable;
import android.text.TextWatcher;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import org.robolectric.shadows.ShadowAlertDialog;

/** The app joined to the test's server, with the helpers the server-link tests share. */
public abstract class TaxiLink extends TaxiTest {
    // Two cities; Odessa's second option has no Russian name, so its plain tag is shown
    static final String SETTINGS = "settings<city_count>2</city_count><city1><city_name>Киев</city_name>"
            + "<class_count>2</class_count><class1>Economy</class1><c_ru1>Эконом</c_ru1><class2>Comfort</class2><c_ru2>Комфорт</c_ru2>"
            + "<param_count>1</param_count><param1>Pet</param1><p_ru1>Животное</p_ru1></city1>"
            + "<city2><city_name>Одесса</city_name><class_count>1</class_count><class1>Business</class1><c_ru1>Бизнес</c_ru1>"
            + "<param_count>2</param_count><param1>Luggage</param1><p_ru1>Багаж</p_ru1><param2>Air conditioning</param2></city2>"
            + "<mts>0501</mts><kievstar>0671</kievstar><life>0631</life><balance>12</balance>";

    /**
     * diag_complete after the settings hides the state line, so each test starts from the ready
     * main screen.
     */
    MainActivity online() throws Exception {
        start(true);
        server(SETTINGS);
        server("diag_complete");
        return activity;
    }

    // The server's answer to a GPS fix gives the pickup address, as after a fix or a map tap
    void pickup(String address) throws Exception {
        server("my_android_gps_address<address>" + address + "</address><city>Киев</city><info>Вы здесь</info>");
    }

    // Every text the view shows from now on
    static List<String> shown(TextView v) {
        // Each entry is the new text joined by @ to server_ip at that moment, letting connection
        // tests tell which address a state belongs to. The watcher is never removed.
        List<String> seen = new ArrayList<>();
        v.addTextChangedListener(new TextWatcher() {
            public void beforeTextChanged(CharSequence s, int a, int b, int c) {}
            public void onTextChanged(CharSequence s, int a, int b, int c) { seen.add(s + "@" + MainActivity.server_ip); }
            public void afterTextChanged(Editable s) {}
        });
        return seen;
    }

    static AlertDialog dialog() {
        // Returns the newest alert, which may still be one from an earlier step if the last action
        // opened none.
        return ShadowAlertDialog.getLatestAlertDialog();
    }

    static String message() {
        return shadowOf(dialog()).getMessage().toString();
    }

    // "Yes" sits on the negative button in the app's dialogs (setButton2)
    static void yes() {
        dialog().getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        // Running the looper lets the click's work finish before the test reads its result.
        idle();
    }
}
