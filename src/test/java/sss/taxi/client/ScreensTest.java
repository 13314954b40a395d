/*
 * Checks the screens that MainActivity opens: the call list and its callback request, the feedback
 * form, the yes/no question the server pushes, and the map's client marker. Each screen is built
 * by next() from the intent MainActivity actually started, so it gets the same extras the app
 * passed. Clicks then drive the screen, and sent() reads what reached the server.
 */
package sss.taxi.client;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;
import static sss.taxi.client.MenuTest.*;

import android.content.Context;
import android.content.Intent;
import android.location.LocationManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.Marker;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;

/** Call, Feedback, the server's question and the map. */
public class ScreensTest extends TaxiTest {

    @Test
    public void call_lists_numbers_dials_and_asks_callback() throws Exception {
        start(true);
        // The number list is split on ~ and ends with a trailing ~. The settings add the operator
        // numbers, and the empty life tag adds no button, so the list reads 111 222 333 444 555
        // after the callback button.
        server("number_list|111~222~333~");
        server("settings<mts>444</mts><kievstar>555</kievstar><life></life>");
        // The callback needs a phone number and no pending callback, so both are set before the
        // screen opens.
        MainActivity.my_mobil = "0501112233";
        MainActivity.callback_lock = false;
        pick("Звонок");
        Call call = next(activity, Call.class);
        LinearLayout list = (LinearLayout) call.findViewById(R.id.call_list);
        String numbers = "";
        for (int i = 0; i < list.getChildCount(); i++) numbers += ((Button) list.getChildAt(i)).getText() + " ";
        assertEquals("Перезвоните мне 111 222 333 444 555 ", numbers);

        // Child 2 is 222 because child 0 is the callback button.
        list.getChildAt(2).performClick();
        Intent dial = shadowOf(call).getNextStartedActivity();
        assertEquals(Intent.ACTION_CALL, dial.getAction());
        assertEquals("tel:222", dial.getData().toString());

        click(call, R.id.b_callback);
        assertEquals("android_callback|<mobil>0501112233</mobil><id>" + MainActivity.my_id + "</id>", sent("android_callback"));
        // A second tap before the server replies sends nothing, because callback_lock stays set
        // until the call line clears it.
        click(call, R.id.b_callback);
        assertTrue(sent_nothing());
        server("call<info>We will call you</info>");
        assertEquals("We will call you", toast());
        assertFalse(MainActivity.callback_lock);
    }

    @Test
    public void feedback_is_sent() throws Exception {
        start(true);
        server("settings");
        pick("Ваш отзыв");
        Otzuv otzuv = next(activity, Otzuv.class);
        // An empty text is refused with a toast; only after typing does the tap send anything and
        // close the screen.
        click(otzuv, R.id.b_otzuv);
        assertEquals("Напишите отзыв.", toast());
        type(otzuv, R.id.e_otzuv, "Good driver");
        click(otzuv, R.id.b_otzuv);
        assertEquals("android_otzuv|<id>" + MainActivity.my_id + "</id><otzuv>Good driver</otzuv>", sent("android_otzuv"));
        assertTrue(otzuv.isFinishing());
    }

    @Test
    public void question_answered() throws Exception {
        start(true);
        // The question arrives with HTML markup, which the screen shows as plain text. It also
        // starts a sound in main_player, which answering stops and drops.
        server("query<query>Wait <b>5</b> min?</query>");
        assertNotNull(MainActivity.main_player);
        activity_query query = next(activity, activity_query.class);
        assertEquals("Wait 5 min?", ((TextView) query.findViewById(R.id.text)).getText().toString());
        click(query, R.id.b_yes);
        assertEquals("android_query|<id>" + MainActivity.my_id + "</id><otvet>yes</otvet>", sent("android_query"));
        assertNull(MainActivity.main_player);
        assertTrue(query.isFinishing());
    }

    @Test
    public void map_shows_client_when_gps_is_on() throws Exception {
        start(true);
        LocationManager lm = (LocationManager) activity.getSystemService(Context.LOCATION_SERVICE);
        // With GPS off, the map button only warns in a dialog and starts no screen.
        shadowOf(lm).setProviderEnabled(LocationManager.GPS_PROVIDER, false);
        click(activity, R.id.b_map);
        assertTrue(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString().contains("GPS"));
        assertNull(shadowOf(activity).getNextStartedActivity());

        shadowOf(lm).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        // The marker and the camera both take the client's point from these statics.
        MainActivity.my_lat = 50.45;
        MainActivity.my_lon = 30.52;
        click(activity, R.id.b_map);
        Map map = next(activity, Map.class);
        GoogleMap m = ((SupportMapFragment) map.getSupportFragmentManager().findFragmentById(R.id.map)).getMap();
        Marker client = m.getMarkers().get(0);
        assertEquals("50.45 30.52", client.getPosition().latitude + " " + client.getPosition().longitude);
        assertEquals("Вы здесь", client.getTitle());
        // assertSame shows that the marker uses the icon object MainActivity holds, not a copy.
        assertSame(MainActivity.map_client, client.getIcon());
        assertEquals("50.45 30.52", m.getCameraPosition().target.latitude + " " + m.getCameraPosition().target.longitude);
    }
}
