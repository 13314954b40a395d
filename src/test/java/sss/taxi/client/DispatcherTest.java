/*
 * Robolectric tests of how the main activity handles each line the server sends over TaxiLink's
 * online connection. The line's first word picks the action: a dialog, a screen started with the
 * payload as an extra, lists copied into MainActivity's static fields, stored theme text, or the
 * sound queue. Lines meant for other screens go to the static main_handler fields those screens
 * hold. The last test replaces those handlers with one that records what it receives.
 */
package sss.taxi.client;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;

public class DispatcherTest extends TaxiLink {

    @Test
    public void dialogs_and_screens() throws Exception {
        online();
        server("update<update>Версия 2</update><link>http://127.0.0.1/app</link>");
        assertEquals("Внимание", shadowOf(dialog()).getTitle().toString());
        assertTrue(message().contains("Версия 2"));
        // pred_zakaz carries no payload; the dialog shows a fixed text from the app.
        server("pred_zakaz");
        assertTrue(message().contains("Предварительный заказ успешно принят."));
        // After "message|", the rest of the line is the text, shown as it is apart from
        // surrounding spaces.
        server("message|Спасибо за отзыв!");
        assertEquals("Спасибо за отзыв!", message().trim());

        // query and help hand their payload to the new screen as an extra, vopros and help_text,
        // with inner tags kept.
        server("query<query>Вы довольны?</query>");
        assertEquals("Вы довольны?", started(activity, activity_query.class).getStringExtra("vopros"));
        server("help<help><b>Раздел</b></help>");
        assertEquals("<b>Раздел</b>", started(activity, Help.class).getStringExtra("help_text"));
        // The count says how many numbered z blocks to read; their ids and info go in order into
        // two parallel lists.
        server("zakaz_list<count>2</count><z1><id>5</id><info>Киев: А - Б</info></z1><z2><id>6</id><info>Одесса</info></z2>");
        started(activity, ZakazActivity.class);
        assertEquals(Arrays.asList("5", "6"), MainActivity.zakaz_list_id);
        assertEquals(Arrays.asList("Киев: А - Б", "Одесса"), MainActivity.zakaz_list_info);
        server("bonus_list<count>1</count><b1>10 грн</b1>");
        started(activity, BonusActivity.class);
        assertEquals(Arrays.asList("10 грн"), MainActivity.bonus_list_info);
        // These three words carry no data and only start their screens.
        server("start_pay");
        started(activity, card.class);
        server("start_beznal");
        started(activity, activity_beznal.class);
        server("start_register");
        started(activity, Register.class);
    }

    @Test
    public void theme_and_sounds() throws Exception {
        online();
        String theme = "set_theme<theme><main_color>#101010</main_color></theme>";
        server(theme);
        // The whole line, command word included, is stored under the theme key.
        assertEquals(theme, activity.getSharedPreferences("My_Setting_File", Context.MODE_PRIVATE).getString("theme", ""));

        // The first sound plays; the next waits in the queue while it plays
        server("play_car_find");
        // until polls because the player starts some time after the line has been handled.
        until(() -> MainActivity.main_player != null && MainActivity.main_player.isPlaying());
        server("play_car_wait");
        assertTrue(MainActivity.play_list.contains("play_car_wait"));
        // With play_main switched off, a new sound line is not added to the queue.
        MainActivity.play_main = false;
        server("play_car_run");
        assertFalse(MainActivity.play_list.contains("play_car_run"));
    }

    @Test
    public void lines_for_the_other_screens() throws Exception {
        online();
        List<String> got = new ArrayList<>();
        // A handler on the main looper records each message's text, so the test sees exactly what
        // each screen would receive.
        Handler h = new Handler(Looper.getMainLooper(), m -> got.add(m.obj.toString()));
        activity_beznal.main_handler = Promocode.main_handler = Register.main_handler = h;
        ars.main_handler = AddressParam.main_handler = AddressFrom.main_handler = AddressTo.main_handler = h;
        try {
            // Each of the seven lines reaches its screen's handler unchanged and in order.
            List<String> lines = Arrays.asList("beznal<info>2</info>", "promocode<info>3</info>", "register<info>4</info>",
                    "ars<info>6</info>", "param<info>7</info>", "address_from<info>8</info>", "address_to<info>9</info>");
            for (String l : lines) server(l);
            assertEquals(lines, got);
        } finally {
            activity_beznal.main_handler = Promocode.main_handler = Register.main_handler = null;
            ars.main_handler = AddressParam.main_handler = AddressFrom.main_handler = AddressTo.main_handler = null;
        }
        server("register<info>5</info>"); // with no registration screen open the line goes nowhere
        // The count is still seven.
        assertEquals(7, got.size());
    }
}
