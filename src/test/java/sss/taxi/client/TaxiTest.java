/*
 * Serves as the base of every test. reset() puts back the static fields that MainActivity keeps
 * between tests. start() builds the activity and, when online, accepts its socket on a fixed local
 * port and wraps both directions in Cp1251. The helpers send server lines, read the app's lines,
 * wait on conditions and run the main looper. The reader thread runs on its own, so each helper
 * that expects an effect sleeps and runs the looper to let posted work reach the views.
 */
package sss.taxi.client;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.SupportMapFragment;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;

/**
 * Starts MainActivity as the app does, with the server setting pointing at 127.0.0.1. Online, both
 * permissions are granted, so start_program's reader thread connects to the server socket that the
 * test opens on 127.0.0.1:1313, and the test plays the server.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class TaxiTest {
    // The sockets of earlier tests stay open, so their reader threads stay blocked and never reconnect
    static final List<Socket> parked = new ArrayList<>();

    /**
     * A new listener is made for each online test and closed after it, so the next test can bind
     * the same port.
     */
    ServerSocket listener;
    BufferedReader from_app;
    PrintWriter to_app;
    MainActivity activity;
    ActivityController<MainActivity> controller;

    // The app keeps its state in statics, which outlive a test: put back what the tests rely on
    @Before
    public void reset() {
        // Every media source reports a 200 ms length with no preparation delay, so the app's sound
        // players can prepare in tests.
        ShadowMediaPlayer.setMediaInfoProvider(ds -> new ShadowMediaPlayer.MediaInfo(200, 0));
        MainActivity.connected = false;
        MainActivity.socket = null;
        MainActivity.buf_out = null;
        MainActivity.server_ip = "";
        MainActivity.zakaz_cancel = 0;
        MainActivity.client_register = false;
        MainActivity.client_entry_sms = false;
        MainActivity.client_manual_autologin = false;
        MainActivity.popup_active = false;
        MainActivity.my_gps_position = false;
        MainActivity.my_gps_address = false;
        MainActivity.address_from_manual = false;
        MainActivity.map_coef = -1;
        MainActivity.map_active = false;
        MainActivity.lock_oplata = false;
        MainActivity.pay_view = false;
        MainActivity.system_xml = "";
        MainActivity.gps_zakaz_status = "";
        MainActivity.zakaz_city = "";
        MainActivity.zakaz_podezd = "";
        MainActivity.zakaz_remark = "";
        MainActivity.zakaz_param = "";
        MainActivity.zakaz_class = "";
        MainActivity.zakaz_class_active = "";
        // The order parts are reset to empty tags rather than empty strings, because the order
        // line pastes them in as they are.
        MainActivity.zakaz_beznal = "<beznal></beznal>";
        MainActivity.zakaz_card = "<card></card>";
        MainActivity.zakaz_time = "<pred_time></pred_time>";
        MainActivity.zakaz_add_summa = "<add_summa></add_summa>";
        MainActivity.zakaz_prostoy = "<prostoy>0</prostoy>";
        MainActivity.zakaz_pay = 0;
        MainActivity.my_mobil = "";
        MainActivity.my_personal = "";
        MainActivity.main_player = null;
    }

    MainActivity start(boolean online) throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // Both addresses are the local machine, so a fallback to the second address still reaches
        // this listener.
        app.getSharedPreferences("My_Setting_File", Context.MODE_PRIVATE).edit()
                .putString("server_ip1", "127.0.0.1").putString("server_ip2", "127.0.0.1").commit();
        if (online) {
            listener = new ServerSocket();
            // Address reuse is set before bind so the port can be bound again right after the
            // previous test closed it.
            listener.setReuseAddress(true);
            listener.bind(new InetSocketAddress("127.0.0.1", 1313));
            // accept gives up after 10 s, so a missing connection fails the test instead of
            // hanging it.
            listener.setSoTimeout(10000);
            shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.CALL_PHONE);
        }
        // setup runs the activity through to resume, which is where its connection is started.
        activity = (controller = Robolectric.buildActivity(MainActivity.class)).setup().get();
        if (online) {
            Socket s = listener.accept();
            parked.add(s);
            // Reads time out after 5 s, so sent() waiting for a line the app never sends throws
            // instead of blocking.
            s.setSoTimeout(5000);
            from_app = new BufferedReader(new InputStreamReader(s.getInputStream(), "Cp1251"));
            to_app = new PrintWriter(new OutputStreamWriter(s.getOutputStream(), "Cp1251"), true);
            // Waits until the app has its input reader, so the server lines sent next are read.
            until(() -> MainActivity.buf_in != null);
        }
        return activity;
    }

    @After
    public void close_listener() throws Exception {
        if (listener != null) listener.close();
    }

    // The server sends a line, and the main looper runs what the reader thread hands on
    void server(String line) throws Exception {
        to_app.println(line);
        // Five rounds of a 20 ms sleep and an idle, about 100 ms in all, give the reader thread
        // time to read the line and post it.
        for (int i = 0; i < 5; i++) {
            Thread.sleep(20);
            idle();
        }
    }

    // The next line the app sent that starts with start (the others are skipped)
    String sent(String start) throws Exception {
        String line;
        // Lines are read in the order they were sent, and skipped ones are gone for later calls.
        // At the end of the stream it returns null.
        while ((line = from_app.readLine()) != null)
            if (line.startsWith(start)) return line;
        return null;
    }

    // Whether the app has sent anything more by now
    boolean sent_nothing() throws Exception {
        Thread.sleep(100);
        // ready() is true only if bytes have already arrived, so this does not block.
        return !from_app.ready();
    }

    void until(BooleanSupplier check) throws Exception {
        long end = System.currentTimeMillis() + 8000;
        // Waits at most 8 s and runs the looper on each pass, because the check usually depends on
        // main-thread work; the final assert fails if it never held.
        while (!check.getAsBoolean() && System.currentTimeMillis() < end) {
            Thread.sleep(20);
            idle();
        }
        assertTrue(check.getAsBoolean());
    }

    // The screen that from has just started (it must be kind)
    static Intent started(Activity from, Class<?> kind) {
        // Takes the next started intent off the queue, so each call uses up one.
        Intent i = shadowOf(from).getNextStartedActivity();
        assertEquals(kind.getName(), i.getComponent().getClassName());
        return i;
    }

    // That screen, built as the app would get it
    static <T extends Activity> T next(Activity from, Class<T> kind) {
        return Robolectric.buildActivity(kind, started(from, kind)).setup().get();
    }

    // Picks the menu entry that reads label, as a tap on the dropdown does
    static void pick(String label) {
        // Labels are compared exactly; an unknown label fails the test instead of picking nothing.
        for (int i = 0; i < MainActivity.adapter_menu.getCount(); i++)
            if (label.equals(MainActivity.adapter_menu.getItem(i))) {
                MainActivity.b_menu.getOnItemClickListener().onItemClick(null, null, i, 0);
                idle();
                return;
            }
        fail("no menu entry " + label);
    }

    static String toast() {
        return ShadowToast.getTextOfLatestToast();
    }

    GoogleMap map() {
        return ((SupportMapFragment) activity.getSupportFragmentManager().findFragmentById(R.id.map)).getMap();
    }

    static void idle() {
        // Runs every task queued on the main looper up to now.
        shadowOf(Looper.getMainLooper()).idle();
    }
}
