/*
 * Robolectric tests of the main screen when started offline or online: its built-in look and
 * labels, the map, the pay and dropdown panels, the order in which back closes things, and
 * MainActivity's static helper functions. Views are read through MainActivity's static fields,
 * which the activity fills when it is created. The last test needs no activity and checks hashing,
 * base64, number formatting, distance, coordinate conversion and the get_xml tag reader.
 */
package sss.taxi.client;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.Marker;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowConnectivityManager;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;

public class MainScreenTest extends TaxiTest {

    /**
     * Reads the fill color of a view whose background is a GradientDrawable; any other background
     * type would throw ClassCastException.
     */
    static int color(View v) {
        return ((GradientDrawable) v.getBackground()).getColor().getDefaultColor();
    }

    @Test
    public void opens_with_theme_labels_menu_map_and_service() throws Exception {
        start(false);
        // the built-in theme (none stored yet) and the Russian labels
        assertEquals(Color.parseColor("#0D0D0D"), color(MainActivity.main_background));
        assertEquals(Color.parseColor("#F07800"), color(MainActivity.b_zakaz));
        assertEquals(Color.parseColor("#FF8000"), MainActivity.b_car_class.getCurrentTextColor());
        assertEquals("Вызвать такси", MainActivity.b_zakaz.getText().toString());
        assertEquals("Откуда (адрес)", MainActivity.b_address_from.getText().toString());
        assertEquals("Город", MainActivity.b_city_list.getHint().toString());
        // the menu holds only Exit until the server's settings arrive
        assertEquals(1, MainActivity.adapter_menu.getCount());
        assertEquals("Выход", MainActivity.adapter_menu.getItem(0));
        // Creating the activity also starts MyService.
        assertEquals(MyService.class.getName(),
                shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService().getComponent().getClassName());
        // the camera starts over Kyiv
        assertEquals(50.46231, map().getCameraPosition().target.latitude, 1e-6);
        // The starting zoom is exact, so the tolerance is zero.
        assertEquals(6f, map().getCameraPosition().zoom, 0f);
        // a phone with no mobile network is online through its WiFi
        ShadowConnectivityManager net = shadowOf((ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE));
        // Removing the mobile entry and marking WiFi as connected shows that isOnline2 accepts
        // either kind of network.
        net.setNetworkInfo(ConnectivityManager.TYPE_MOBILE, null);
        net.setNetworkInfo(ConnectivityManager.TYPE_WIFI, ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        assertTrue(activity.isOnline2());
    }

    @Test
    public void a_tap_on_the_map_places_the_client_marker_sending_nothing_offline() throws Exception {
        start(false);
        // The map fragment's view is tapped at its center with a down event and an up event 50 ms
        // apart, which makes a short tap.
        View panel = ((SupportMapFragment) activity.getSupportFragmentManager().findFragmentById(R.id.map)).getView();
        float x = panel.getWidth() / 2f, y = panel.getHeight() / 2f;
        long t = SystemClock.uptimeMillis();
        panel.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        panel.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0));
        // The tap placed exactly one marker, with the client icon and title, near the camera's
        // starting latitude; its longitude is also copied as text into gps_zakaz_lon.
        Marker m = map().getMarkers().get(0);
        assertEquals(R.drawable.map_client, m.getIcon().getResourceId());
        assertEquals("Вы здесь", m.getTitle());
        assertEquals(50.46231, m.getPosition().latitude, 1e-4);
        assertEquals(Double.toString(MainActivity.my_lon), MainActivity.gps_zakaz_lon);
        // Offline, placing the marker opens no socket.
        assertNull(MainActivity.socket);

        // a tap that closes an open dropdown leaves the marker where it is
        MainActivity.popup_active = true;
        panel.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_DOWN, 10, 10, 0));
        panel.dispatchTouchEvent(MotionEvent.obtain(t, t + 150, MotionEvent.ACTION_UP, 10, 10, 0));
        // This tap only clears popup_active; the marker count and position stay as they were.
        assertFalse(MainActivity.popup_active);
        assertEquals(1, map().getMarkers().size());
        assertEquals(50.46231, map().getMarkers().get(0).getPosition().latitude, 1e-4);
    }

    @Test
    public void watch_mode_toggles_and_b_clear_empties_the_panel() throws Exception {
        start(false);
        // Each click flips map_active and shows a toast with the new state.
        MainActivity.b_map_setting.performClick();
        assertTrue(MainActivity.map_active);
        assertEquals("Режим наблюдения включен", ShadowToast.getTextOfLatestToast());
        MainActivity.b_map_setting.performClick();
        assertFalse(MainActivity.map_active);
        assertEquals("Режим наблюдения выключен", ShadowToast.getTextOfLatestToast());

        MainActivity.map_zakaz.setText("Заказ принят");
        activity.findViewById(R.id.b_clear).performClick();
        assertEquals("", MainActivity.map_zakaz.getText().toString());
    }

    @Test
    public void b_help_asks_for_a_section() throws Exception {
        // Online, so that the help request can be read back with sent.
        start(true);
        activity.findViewById(R.id.b_help).performClick();
        AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
        // The dialog lists six help sections.
        assertEquals(6, d.getListView().getCount());
        // With nothing picked, the negative button only shows a toast.
        d.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        idle();
        assertEquals("Вы не выбрали раздел справки.", ShadowToast.getTextOfLatestToast());

        activity.findViewById(R.id.b_help).performClick();
        d = ShadowAlertDialog.getLatestAlertDialog();
        // Item 1 is sent as section 2, so sections are numbered from one. The same negative button
        // then sends the request and sets the title to the loading text.
        shadowOf(d).clickOnItem(1);
        d.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        idle();
        assertEquals("get_my_help|2", sent("get_my_help"));
        assertEquals("Идет загрузка...", activity.getTitle().toString());
    }

    @Test
    public void the_pay_view_closes_by_its_title_and_by_back() throws Exception {
        start(false);
        // get_cmd handles a server line directly, with no socket; pay_now swaps the order controls
        // for the web view.
        activity.get_cmd("pay_now<amount>100</amount>");
        assertTrue(MainActivity.pay_view);
        assertEquals(View.VISIBLE, MainActivity.web.getVisibility());
        assertEquals(View.GONE, MainActivity.b_zakaz.getVisibility());
        MainActivity.b_pay_title.performClick();
        assertEquals(View.GONE, MainActivity.web.getVisibility());
        assertEquals(View.VISIBLE, MainActivity.b_zakaz.getVisibility());

        activity.get_cmd("pay_now<amount>100</amount>");
        // Back also closes the pay view, hides its title bar, shows the address buttons again and
        // resets the pay button's label.
        activity.onBackPressed();
        assertFalse(MainActivity.pay_view);
        assertEquals(View.GONE, MainActivity.b_pay_title.getVisibility());
        assertEquals(View.VISIBLE, MainActivity.b_address_from.getVisibility());
        assertEquals("Оплатить картой", MainActivity.b_pay_now.getText().toString());
    }

    @Test
    public void back_closes_an_open_dropdown_then_asks_to_exit() throws Exception {
        start(false);
        // A touch-down on the menu field opens its dropdown.
        MainActivity.b_menu.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 1, 1, 0));
        assertTrue(MainActivity.b_menu.isPopupShowing());
        // The first back only closes the dropdown and opens no dialog.
        activity.onBackPressed();
        assertFalse(MainActivity.b_menu.isPopupShowing());
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
        // The second back asks whether to exit.
        activity.onBackPressed();
        assertEquals("Закрыть приложение?", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString().trim());
    }

    @Test
    public void helpers_give_right_values() {
        // The expected values are the standard MD5, SHA-1 and SHA-256 digests of "abc" in
        // lowercase hex.
        assertEquals("900150983cd24fb0d6963f7d28e17f72", MainActivity.md5("abc"));
        assertEquals("a9993e364706816aba3e25717850c26c9cd0d89d", MainActivity.sha1("abc"));
        assertEquals("ba7816bf8f01cfea414140de5dae2223b00361a396177a9cb410ff61f20015ad", MainActivity.sha256("abc"));
        // Cyrillic text survives an encode and decode round trip; input that cannot be decoded
        // gives an empty string rather than an exception.
        assertEquals("Такси, ул. Крещатик 1", MainActivity.base64_decode(MainActivity.base64_encode("Такси, ул. Крещатик 1")));
        assertEquals("", MainActivity.base64_decode("%%%"));
        // floatForm rounds to two decimals and drops a zero fraction: 3.456 gives 3.46 and 2.0
        // gives 2.
        assertEquals("3.46", MainActivity.floatForm(3.456));
        assertEquals("2", MainActivity.floatForm(2.0));
        // One degree of latitude along a meridian comes out as about 111.12, so get_dist returns
        // kilometres; equal points give exactly 0.
        assertEquals(111.12, MainActivity.get_dist(50, 30, 51, 30), 0.01);
        assertEquals(0.0, MainActivity.get_dist(50, 30, 50, 30), 0.0);
        // lat_to_xy writes its result into the static gps_x and gps_y, and x_to_lon and y_to_lat
        // read them back to within 1e-4 degrees.
        MainActivity.lat_to_xy(50.45, 30.52);
        assertEquals(30.52, MainActivity.x_to_lon(MainActivity.gps_x, MainActivity.gps_y), 1e-4);
        assertEquals(50.45, MainActivity.y_to_lat(MainActivity.gps_x, MainActivity.gps_y), 1e-4);
        // get_xml returns the text inside the first pair of the tag. It gives an empty string when
        // the closing tag is missing or comes before the opening one.
        assertEquals("xy", MainActivity.get_xml("<a>xy</a><a>z</a>", "a"));
        assertEquals("", MainActivity.get_xml("<a>xy", "a"));
        assertEquals("", MainActivity.get_xml("</a>xy<a>", "a"));
    }
}
