package sss.taxi.client;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Handler;
import android.os.Looper;
import android.widget.AutoCompleteTextView;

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
        server("pred_zakaz");
        assertTrue(message().contains("Предварительный заказ успешно принят."));
        server("message|Спасибо за отзыв!");
        assertEquals("Спасибо за отзыв!", message().trim());

        server("query<query>Вы довольны?</query>");
        assertEquals("Вы довольны?", started(activity, activity_query.class).getStringExtra("vopros"));
        server("help<help><b>Раздел</b></help>");
        assertEquals("<b>Раздел</b>", started(activity, Help.class).getStringExtra("help_text"));
        server("zakaz_list<count>2</count><z1><id>5</id><info>Киев: А - Б</info></z1><z2><id>6</id><info>Одесса</info></z2>");
        started(activity, ZakazActivity.class);
        assertEquals(Arrays.asList("5", "6"), MainActivity.zakaz_list_id);
        assertEquals(Arrays.asList("Киев: А - Б", "Одесса"), MainActivity.zakaz_list_info);
        server("bonus_list<count>1</count><b1>10 грн</b1>");
        started(activity, BonusActivity.class);
        assertEquals(Arrays.asList("10 грн"), MainActivity.bonus_list_info);
        server("start_pay");
        started(activity, card.class);
        server("start_beznal");
        started(activity, activity_beznal.class);
        server("start_register");
        started(activity, Register.class);
    }

    @Test
    public void theme_sounds_and_numbers() throws Exception {
        online();
        String theme = "set_theme<theme><main_color>#101010</main_color></theme>";
        server(theme);
        assertEquals(theme, activity.getSharedPreferences("My_Setting_File", 0).getString("theme", ""));
        server("number_list|0441~0442~0443~");
        assertEquals("0441 0442 0443", MainActivity.my_number1 + " " + MainActivity.my_number2 + " " + MainActivity.my_number3);

        // The first sound plays; the next waits in the queue while it plays
        server("play_car_find");
        until(() -> MainActivity.main_player != null && MainActivity.main_player.isPlaying());
        server("play_car_wait");
        assertTrue(MainActivity.play_list.contains("play_car_wait"));
        MainActivity.play_main = false;
        server("play_car_run");
        assertFalse(MainActivity.play_list.contains("play_car_run"));
    }

    @Test
    public void lines_for_the_other_screens() throws Exception {
        online();
        List<String> got = new ArrayList<>();
        Handler h = new Handler(Looper.getMainLooper(), m -> got.add(m.obj.toString()));
        Call.main_handler = activity_beznal.main_handler = Promocode.main_handler = Register.main_handler = h;
        EntrySMS.main_handler = ars.main_handler = AddressParam.main_handler = AddressFrom.main_handler = h;
        AddressTo.main_handler = Login.main_handler = h;
        AddressFrom.address_from = new AutoCompleteTextView(activity);
        AddressFrom.house_from = new AutoCompleteTextView(activity);
        AddressTo.address_from = new AutoCompleteTextView(activity);
        AddressArs.address_ars = new AutoCompleteTextView(activity);
        AddressArs.house_ars = new AutoCompleteTextView(activity);
        try {
            List<String> lines = Arrays.asList("call<info>1</info>", "beznal<info>2</info>", "promocode<info>3</info>",
                    "register<info>4</info>", "entry<result>ok</result>", "ars<info>6</info>", "param<info>7</info>",
                    "address_from<info>8</info>", "address_to<info>9</info>", "login<info>10</info>");
            for (String l : lines) server(l);
            assertEquals(lines, got);

            MainActivity.address_active = 0;
            server("address_from_list|Крещатик~Крымская~");
            assertEquals("Крымская", AddressFrom.address_from.getAdapter().getItem(1));
            server("house_from_list|1~5~12~");
            assertEquals(3, AddressFrom.house_from.getAdapter().getCount());
            MainActivity.address_active = 1;
            server("address_from_list|Пушкинская~");
            assertEquals("Пушкинская", AddressTo.address_from.getAdapter().getItem(0));
            server("address_ars_list|Дерибасовская~");
            assertEquals("Дерибасовская", AddressArs.address_ars.getAdapter().getItem(0));
            server("house_ars_list|7~9~");
            assertEquals("9", AddressArs.house_ars.getAdapter().getItem(1));
            assertEquals(lines.size(), got.size());
        } finally {
            Call.main_handler = activity_beznal.main_handler = Promocode.main_handler = Register.main_handler = null;
            EntrySMS.main_handler = ars.main_handler = AddressParam.main_handler = AddressFrom.main_handler = null;
            AddressTo.main_handler = Login.main_handler = null;
            AddressFrom.address_from = AddressFrom.house_from = AddressTo.address_from = null;
            AddressArs.address_ars = AddressArs.house_ars = null;
            MainActivity.address_active = 0;
        }
    }
}
