/*
 * Robolectric tests of what each menu entry opens and sends, the notification MyService keeps
 * while it runs, and how settings survive a new start. Entries are chosen by their label with
 * pick, so the full menu has to be loaded first, through menu() or server("settings"); before that
 * it holds only Exit. Tests that check outgoing lines start online. Registration and settings
 * state are shared through MainActivity's static fields and the My_Setting_File preferences, which
 * a new activity reads back.
 */
package sss.taxi.client;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.RadioButton;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowToast;

/** The menu's account screens, the notification service and the settings. */
public class MenuTest extends TaxiTest {

    // The full menu comes with the server's settings (msg_handler's "settings" branch)
    static void menu() {
        // Running the settings command locally works without a server, so tests that use
        // start(false) can still get the full menu.
        MainActivity.send_cmd_progress("settings");
        idle();
    }

    static void type(Activity a, int id, String text) {
        ((EditText) a.findViewById(id)).setText(text);
    }

    static void click(Activity a, int id) {
        a.findViewById(id).performClick();
        // idle runs the work the click queued, so toasts and outgoing lines exist by the time they
        // are checked.
        idle();
    }

    @Test
    public void service_shows_notification_until_destroyed() {
        // Creating the service is enough to post the notification; no activity is needed.
        ServiceController<MyService> service = Robolectric.buildService(MyService.class).create();
        NotificationManager nm = (NotificationManager) RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE);
        Notification n = shadowOf(nm).getNotification(MainActivity.my_notif_id);
        assertEquals(MainActivity.my_notif_name, n.extras.getCharSequence(Notification.EXTRA_TITLE).toString());
        assertEquals(MainActivity.my_notif_text, n.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
        assertEquals(MainActivity.my_notif_icon, n.getSmallIcon().getResId());
        // Tapping the notification opens MainActivity.
        assertEquals(MainActivity.class.getName(), shadowOf(n.contentIntent).getSavedIntent().getComponent().getClassName());
        // Destroying the service removes the notification.
        service.destroy();
        assertNull(shadowOf(nm).getNotification(MainActivity.my_notif_id));
    }

    @Test
    public void registration_by_sms_code() throws Exception {
        start(true);
        server("settings");
        pick("Регистрация");
        EntrySMS entry = next(activity, EntrySMS.class);
        // Without a phone number, b_sms only shows a toast.
        click(entry, R.id.b_sms);
        assertEquals("Введите номер телефона.", toast());
        type(entry, R.id.e_mobil, "0501112233");
        click(entry, R.id.b_sms);
        // The request carries the phone number and my_id.
        assertEquals("android_entry_sms|<mobil>0501112233</mobil><id>" + MainActivity.my_id + "</id>", sent("android_entry"));
        // b_code needs the SMS code before it sends anything.
        click(entry, R.id.b_code);
        assertEquals("Введите код из SMS.", toast());
        type(entry, R.id.e_sms, "1234");
        type(entry, R.id.e_fio, "Ivan");
        click(entry, R.id.b_code);
        assertEquals("android_entry_code|<mobil>0501112233</mobil><sms>1234</sms><fio>Ivan</fio><id>" + MainActivity.my_id + "</id>",
                sent("android_entry"));

        // An error result shows its info as a toast, leaves the client unregistered and keeps the
        // screen open.
        server("entry<result>error</result><info>Wrong code</info>");
        assertEquals("Wrong code", toast());
        assertFalse(MainActivity.client_register || entry.isFinishing());

        // An ok result finishes the screen, keeps the phone number and personal code, saves the
        // phone to the preferences and rebuilds the menu with the registered entries, eight in
        // all.
        server("entry<result>ok</result><personal>P7</personal>");
        assertTrue(MainActivity.client_register && entry.isFinishing());
        assertEquals("0501112233", MainActivity.my_mobil);
        assertEquals("P7", MainActivity.my_personal);
        assertEquals("0501112233", activity.getSharedPreferences("My_Setting_File", Context.MODE_PRIVATE).getString("mobil", ""));
        assertEquals("Личные данные", MainActivity.adapter_menu.getItem(2));
        assertEquals("Мои заказы", MainActivity.adapter_menu.getItem(3));
        assertEquals(8, MainActivity.adapter_menu.getCount());
    }

    @Test
    public void back_from_registration_stays_on_main_screen() throws Exception {
        start(false);
        menu();
        shadowOf(activity).clearNextStartedActivities(); // the permission request
        pick("Регистрация");
        // Picking registration sets client_entry_sms.
        assertTrue(MainActivity.client_entry_sms);
        // The entry screen is built from the started intent so it can be backed out of and paused
        // the way a user would.
        ActivityController<EntrySMS> entry = Robolectric.buildActivity(EntrySMS.class, shadowOf(activity).getNextStartedActivity()).setup();
        entry.get().onBackPressed();
        entry.pause();
        // After that back, resuming the main screen starts nothing, even though client_entry_sms
        // was set.
        activity.onResume();
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void personal_data_of_registered_client() throws Exception {
        start(true);
        // Registration is set up directly in the fields, and load_lang_menu then builds the menu
        // with the registered entries.
        MainActivity.client_register = true;
        MainActivity.my_mobil = "0501112233";
        MainActivity.my_personal = "P7";
        activity.load_lang_menu();
        pick("Личные данные");
        // Personal data sends a balance request with the id and the personal code before Login
        // opens.
        assertEquals("balance_android_client<id>" + MainActivity.my_id + "</id><personal>P7</personal>", sent("balance"));
        Login login = next(activity, Login.class);
        // Login first shows the phone number; a login reply replaces the text with its info.
        assertTrue(login.text.getText().toString().startsWith("0501112233"));
        server("login<info>Balance 100</info>");
        assertEquals("Balance 100", login.text.getText().toString());

        // the menu's test1 entry hands Login an empty line
        MainActivity.adapter_menu = new ArrayAdapter<>(activity, R.layout.simple_list_item_2, new String[] {"test1"});
        pick("test1");
        assertFalse(login.isFinishing());
    }

    @Test
    public void unregistered_client_is_told_so() throws Exception {
        start(false);
        menu();
        shadowOf(activity).clearNextStartedActivities();
        // Both entries need registration. The toasts are reset on each pass so an earlier toast
        // cannot satisfy the check.
        for (String entry : new String[] {"Личные данные", "Мои заказы"}) {
            ShadowToast.reset();
            pick(entry);
            assertEquals("Вы не зарегистрированы.", toast());
            assertNull(shadowOf(activity).getNextStartedActivity());
        }
    }

    @Test
    public void settings_change_language_and_switches() throws Exception {
        start(false);
        menu();
        pick("Настройки");
        Module m = next(activity, Module.class);
        ((RadioButton) m.findViewById(R.id.lang_en)).setChecked(true);
        ((CheckBox) m.findViewById(R.id.c_play_main)).setChecked(false);
        ((CheckBox) m.findViewById(R.id.c_play_summa)).setChecked(false);
        ((CheckBox) m.findViewById(R.id.c_play_vibrate)).setChecked(true);
        ((CheckBox) m.findViewById(R.id.c_rating)).setChecked(true);
        // Save applies the language at once: the main button and the menu switch to English.
        click(m, R.id.b_save);
        assertTrue(m.isFinishing());
        assertEquals("Order a taxi", MainActivity.b_zakaz.getText().toString());
        assertEquals("Registration", MainActivity.adapter_menu.getItem(0));

        // A new start reads the language and the switches back
        MainActivity.my_lang = 0;
        MainActivity.play_main = true;
        MainActivity.play_summa = true;
        MainActivity.play_vibrate = false;
        MainActivity.my_rating = false;
        Robolectric.buildActivity(MainActivity.class).setup();
        // 2 is the value stored for English.
        assertEquals(2, MainActivity.my_lang);
        assertArrayEquals(new boolean[] {false, false, true, true},
                new boolean[] {MainActivity.play_main, MainActivity.play_summa, MainActivity.play_vibrate, MainActivity.my_rating});
    }

    @Test
    public void a_new_start_keeps_the_saved_city_and_its_class() throws Exception {
        // A saved city and class are written before the activity starts.
        RuntimeEnvironment.getApplication().getSharedPreferences("My_Setting_File", Context.MODE_PRIVATE).edit()
                .putString("b_city_list", "Odesa").putString("car_class", "Business").commit();
        start(true);
        // Kyiv comes first in the list, yet the saved Odesa is chosen; its saved class, which
        // Odesa lists, goes into zakaz_class wrapped in class tags.
        server("settings<city_count>2</city_count><city1><city_name>Kyiv</city_name><class_count>1</class_count><class1>Economy</class1></city1>"
                + "<city2><city_name>Odesa</city_name><class_count>2</class_count><class1>Economy</class1><class2>Business</class2></city2>");
        assertEquals("Odesa", MainActivity.b_city_list.getText().toString());
        assertEquals("<class>Business</class>", MainActivity.zakaz_class);
    }
}
