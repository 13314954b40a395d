/*
 * Robolectric tests for the screens that set the order's route: pickup, destination, extra stops
 * and the pre-order date. Each test starts the main activity through TaxiTest, pushes server lines
 * with server and checks the app's outgoing lines with sent. The screens pass their results back
 * through MainActivity's static fields, above all ars_list, which holds the pickup at index 0, any
 * stops, and the destination last. Most tests call kyiv first because the address buttons refuse
 * to open until a city is chosen. enter then fills an address screen the way a user would.
 */
package sss.taxi.client;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.widget.DatePicker;
import android.widget.ListView;
import android.widget.TimePicker;

import java.util.Arrays;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

public class AddressTest extends TaxiTest {

    // Online, in English, with the city Kyiv (its param list gives the three fixed options)
    void kyiv() throws Exception {
        // The language is stored before start so that the activity reads it when it is created; 2
        // is the value the settings screen saves for English (see MenuTest), which is why the
        // toasts checked here are in English.
        RuntimeEnvironment.getApplication().getSharedPreferences("My_Setting_File", Context.MODE_PRIVATE).edit().putInt("lang", 2).commit();
        // start(true) is the online start that server and sent need; MainScreenTest's start(false)
        // runs without a socket.
        start(true);
        // With only one city in the list, the app selects it by itself, as the assert below shows,
        // so no city has to be picked.
        server("settings<city_count>1</city_count><city1><city_name>Kyiv</city_name><class_count>1</class_count>"
                + "<class1>Econom</class1><param_count>0</param_count></city1>");
        assertEquals("Kyiv", MainActivity.zakaz_city);
    }

    // Opens an address screen with its main button and enters "street, house" as a user does
    void enter(int button, Class<? extends activity_address> kind, String street, String house) {
        // Each idle call runs the work the click queued on the main looper, so the started screen
        // and the changes made by OK are in place before the next step reads them.
        activity.findViewById(button).performClick();
        idle();
        // next takes the screen this click started, typed as kind.
        activity_address a = next(activity, kind);
        a.street.setText(street);
        a.house.setText(house);
        // With a street given, OK closes the screen and writes "street, house" into MainActivity,
        // as the pickup test checks.
        a.findViewById(R.id.b_ok).performClick();
        idle();
    }

    // The app sends this line (earlier lines are skipped; none such fails by the read's time-out)
    void sends(String line) throws Exception {
        // sent matches a line by its prefix, as the price checks below show, so comparing its
        // result with the full expected line makes the whole line exact, tail included.
        assertEquals(line, sent(line));
    }

    @Test
    public void address_buttons_refuse_without_city_or_pickup() throws Exception {
        // There is no kyiv call here, so the test starts with no city at all.
        RuntimeEnvironment.getApplication().getSharedPreferences("My_Setting_File", Context.MODE_PRIVATE).edit().putInt("lang", 2).commit();
        start(true);
        // With no city, the pickup button only shows a toast and starts nothing.
        MainActivity.b_address_from.performClick();
        assertEquals("Select a city", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(activity).getNextStartedActivity());

        // A city with no class or param lists is enough to pass the first check; the destination
        // button still refuses, because no pickup has been set.
        server("settings<city_count>1</city_count><city1><city_name>Kyiv</city_name></city1>");
        MainActivity.b_address_to.performClick();
        assertEquals("Enter the location (address)", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void pickup_screen_asks_suggests_and_sets_the_pickup() throws Exception {
        kyiv();
        // Setting zakaz_podezd before the screen opens shows that the pickup screen fills its
        // entrance field from MainActivity.
        MainActivity.zakaz_podezd = "2";
        MainActivity.b_address_from.performClick();
        AddressFrom from = next(activity, AddressFrom.class);
        assertEquals("2", from.podezd.getText().toString());

        // OK with no street only prompts
        from.findViewById(R.id.b_ok).performClick();
        assertEquals("Enter the street", ShadowToast.getTextOfLatestToast());
        // isFinishing being false means the screen stayed open.
        assertFalse(from.isFinishing());

        // Typing into the static field sends an address_list request with the list name from, the
        // city and the typed text. The reply puts a ~ after each name, so
        // "Khreshchatyk~Khmelnytskoho~" gives 2 suggestions, not 3.
        AddressFrom.address_from.setText("Khr");
        sends("address_list|<list>from</list><city_name>Kyiv</city_name><street>Khr</street>");
        server("address_from_list|Khreshchatyk~Khmelnytskoho~");
        assertEquals(2, AddressFrom.address_from.getAdapter().getCount());
        assertEquals("Khreshchatyk", AddressFrom.address_from.getAdapter().getItem(0));

        // A house request carries both the street and the house typed so far.
        AddressFrom.address_from.setText("Khreshchatyk");
        AddressFrom.house_from.setText("2");
        sends("house_list|<list>from</list><city_name>Kyiv</city_name><street>Khreshchatyk</street><house>2</house>");
        // "2~22~" gives the items 2 and 22, so index 1 is 22.
        server("house_from_list|2~22~");
        assertEquals("22", AddressFrom.house_from.getAdapter().getItem(1));

        // the server's address_from line is shown
        server("address_from<info>not found</info>");
        assertEquals("address_from<info>not found</info>", ShadowToast.getTextOfLatestToast());

        // Now that both street and house are set, OK finishes the screen. The entrance and remark
        // typed here replace the earlier values in MainActivity, and address_from_manual becomes
        // true.
        from.podezd.setText("3");
        from.remark.setText("call me");
        from.findViewById(R.id.b_ok).performClick();
        assertTrue(from.isFinishing());
        assertEquals("Khreshchatyk, 2", MainActivity.b_address_from.getText().toString());
        assertEquals(Arrays.asList("Khreshchatyk, 2"), MainActivity.ars_list);
        assertEquals("3", MainActivity.zakaz_podezd);
        assertEquals("call me", MainActivity.zakaz_remark);
        assertTrue(MainActivity.address_from_manual);

        // a second entry replaces slot 0
        enter(R.id.b_address_from, AddressFrom.class, "Khmelnytskoho", "1");
        // The list still has one entry: the new pickup took index 0 instead of being added.
        assertEquals(Arrays.asList("Khmelnytskoho, 1"), MainActivity.ars_list);
    }

    @Test
    public void destination_screen_fills_its_fields_and_asks_the_price() throws Exception {
        kyiv();
        // A pickup has to exist first, or the destination button would only show a toast, as in
        // the first test.
        enter(R.id.b_address_from, AddressFrom.class, "Khreshchatyk", "2");

        MainActivity.b_address_to.performClick();
        AddressTo to = next(activity, AddressTo.class);
        // On the destination screen the static fields are also named address_from and house_from,
        // and its request carries <list>from</list>. An address_from_list reply fills it.
        AddressTo.address_from.setText("Lva");
        sends("address_list|<list>from</list><city_name>Kyiv</city_name><street>Lva</street>");
        server("address_from_list|Lva Tolstoho~");
        assertEquals(1, AddressTo.address_from.getAdapter().getCount());
        AddressTo.address_from.setText("Lva Tolstoho");
        AddressTo.house_from.setText("1");
        // No house request is checked here; the reply alone fills the list, and "1~11~" gives two
        // items.
        server("house_from_list|1~11~");
        assertEquals(2, AddressTo.house_from.getAdapter().getCount());
        // OK stores the destination after the pickup, which makes ars_list two long.
        to.findViewById(R.id.b_ok).performClick();

        assertTrue(to.isFinishing());
        assertEquals("Lva Tolstoho, 1", MainActivity.b_address_to.getText().toString());
        assertEquals(Arrays.asList("Khreshchatyk, 2", "Lva Tolstoho, 1"), MainActivity.ars_list);
        // Setting the destination makes the app ask for a price. The check covers only the address
        // part: a count, then address1 to addressN in ars_list order.
        String money = sent("new_android_money|");
        assertTrue(money, money.contains("<address_count>2</address_count><address1>Khreshchatyk, 2</address1>"
                + "<address2>Lva Tolstoho, 1</address2>"));

        // editing the destination replaces it and starts from the button's address
        MainActivity.b_address_to.performClick();
        to = next(activity, AddressTo.class);
        // The screen opens with the street part of "Lva Tolstoho, 1" already filled in.
        assertEquals("Lva Tolstoho", to.street.getText().toString());
        to.house.setText("5");
        to.findViewById(R.id.b_ok).performClick();
        // Only the last entry changed, and the list did not grow to three.
        assertEquals(Arrays.asList("Khreshchatyk, 2", "Lva Tolstoho, 5"), MainActivity.ars_list);
    }

    @Test
    public void route_screen_adds_a_stop_before_the_destination_and_removes_one() throws Exception {
        kyiv();
        enter(R.id.b_address_from, AddressFrom.class, "Khreshchatyk", "2");
        enter(R.id.b_address_to, AddressTo.class, "Lva Tolstoho", "1");
        // Takes the destination's price request off the queue, so the later sent calls find the
        // requests made by adding and removing the stop.
        sent("new_android_money|");

        // Only the intent from b_other is checked, and getNextStartedActivity takes it off the
        // queue. b_center then starts the route screen again, and next builds that one.
        MainActivity.b_other.performClick();
        assertEquals(ars.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        MainActivity.b_center.performClick();
        ars route = next(activity, ars.class);
        ListView list = (ListView) route.findViewById(R.id.list);
        // The route list shows the two entries of ars_list.
        assertEquals(2, list.getAdapter().getCount());

        // b_add opens a stop screen; its requests say <list>ars</list> and it is filled by the
        // address_ars_list and house_ars_list replies.
        route.findViewById(R.id.b_add).performClick();
        AddressArs stop = next(route, AddressArs.class);
        AddressArs.address_ars.setText("Sah");
        sends("address_list|<list>ars</list><city_name>Kyiv</city_name><street>Sah</street>");
        server("address_ars_list|Sahaidachnoho~");
        assertEquals("Sahaidachnoho", AddressArs.address_ars.getAdapter().getItem(0));
        AddressArs.address_ars.setText("Sahaidachnoho");
        AddressArs.house_ars.setText("5");
        sends("house_list|<list>ars</list><city_name>Kyiv</city_name><street>Sahaidachnoho</street><house>5</house>");
        server("house_ars_list|5~7~");
        assertEquals(2, AddressArs.house_ars.getAdapter().getCount());
        stop.findViewById(R.id.b_ok).performClick();
        // The stop goes in just before the last entry, so the order is pickup, stop, destination.
        assertEquals(Arrays.asList("Khreshchatyk, 2", "Sahaidachnoho, 5", "Lva Tolstoho, 1"), MainActivity.ars_list);
        // Every change to the route asks for a new price that carries the new count, 3 here.
        assertTrue(sent("new_android_money|").contains("<address_count>3</address_count>"));
        // The list that is already open shows three rows without being rebuilt by the test.
        assertEquals(3, list.getAdapter().getCount());

        // a tap on the stop removes it
        shadowOf(list).performItemClick(1);
        // Row 1 is the stop. Removing it leaves the pickup and the destination and triggers a new
        // price request with count 2.
        assertEquals(Arrays.asList("Khreshchatyk, 2", "Lva Tolstoho, 1"), MainActivity.ars_list);
        assertTrue(sent("new_android_money|").contains("<address_count>2</address_count>"));
        assertEquals(2, list.getAdapter().getCount());
    }

    @Test
    public void date_screen_sets_the_pre_order_time_and_cancel_unticks_it() throws Exception {
        kyiv();
        enter(R.id.b_address_from, AddressFrom.class, "Khreshchatyk", "2");

        // Row 2 of the param list opens the date screen. The listener is called directly with a
        // null parent and view, and the test passing shows that it reads only the position.
        MainActivity.b_car_param.getOnItemClickListener().onItemClick(null, null, 2, 0);
        assertTrue(MainActivity.p_param_check_list[2]);
        activity_date date = next(activity, activity_date.class);
        ((DatePicker) date.findViewById(R.id.date)).updateDate(2030, 0, 5);
        // DatePicker months count from zero, so month 0 is written as 01. Day, month, hour and
        // minute are zero-padded in the dd.MM.yyyy HH:mm text checked below.
        TimePicker time = (TimePicker) date.findViewById(R.id.time);
        time.setCurrentHour(7);
        time.setCurrentMinute(5);
        date.findViewById(R.id.b_ok).performClick();
        assertTrue(date.isFinishing());
        // zakaz_time keeps the value wrapped in pred_time tags for the order line, while pred_date
        // keeps only the date part.
        assertEquals("<pred_time>05.01.2030 07:05</pred_time>", MainActivity.zakaz_time);
        assertEquals("05.01.2030", MainActivity.pred_date);
        sent("new_android_money|"); // the tick's own price request, before the time was set
        assertTrue(sent("new_android_money|").contains("<pred_time>05.01.2030 07:05</pred_time>"));

        // untick, tick again, cancel: no pre-order left
        MainActivity.b_car_param.getOnItemClickListener().onItemClick(null, null, 2, 0);
        // The first call removes the tick; this second call ticks the row again and opens a new
        // date screen.
        MainActivity.b_car_param.getOnItemClickListener().onItemClick(null, null, 2, 0);
        date = next(activity, activity_date.class);
        // Cancel takes the tick off again and leaves empty pred_time tags instead of the earlier
        // time.
        date.findViewById(R.id.b_cancel).performClick();
        assertFalse(MainActivity.p_param_check_list[2]);
        assertEquals("<pred_time></pred_time>", MainActivity.zakaz_time);
        assertTrue(date.isFinishing());
    }
}
