/*
 * Drives one taxi order end to end through MainActivity's static widgets, with the test acting as
 * the server. The first test covers the checks made before an order is sent, the confirm dialog
 * and the sent order line. It then follows each status line from the server and how the order
 * button, the status text and the map respond. The second test covers the three ways an order ends
 * early. Both tests begin with online(), so the Киев settings are loaded and the reader thread is
 * running.
 */
package sss.taxi.client;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;

import com.google.android.gms.maps.model.Marker;

import org.junit.Test;

public class OrderTest extends TaxiLink {

    /**
     * The button's caption shows which step the order is at, so the tests read it after each
     * server line.
     */
    String button() {
        return MainActivity.b_zakaz.getText().toString();
    }

    @Test
    public void order_from_prompts_to_going_out() throws Exception {
        online();
        // With no city chosen, the order stops before the address check, which is why the city
        // toast comes first.
        MainActivity.b_city_list.setText("", false);
        MainActivity.b_zakaz.performClick();
        assertEquals("Выберите город", toast());
        MainActivity.b_city_list.setText("Киев", false);
        MainActivity.b_zakaz.performClick();
        assertEquals("Введите Откуда (адрес)", toast());

        pickup("Крещатик, 5");
        // Position 1 of the option list is card payment, which the order line carries as
        // <card>1</card>.
        MainActivity.b_car_param.getOnItemClickListener().onItemClick(null, null, 1, 0); // pay by card
        MainActivity.b_zakaz.performClick();
        assertTrue(message().contains("Вы подтверждаете свой заказ?"));
        yes();
        // sent skips any price requests sent earlier and returns the first order line.
        String order = sent("new_android_zakaz|");
        assertTrue(order, order.contains("</gps_lon><city_name>Киев</city_name>"
                + "<address_count>1</address_count><address1>Крещатик, 5</address1><class>Эконом</class>"));
        assertTrue(order, order.endsWith("<card>1</card><mobil></mobil><id>" + MainActivity.my_id + "</id><personal></personal>"));
        assertEquals("Идет оформление заказа...", MainActivity.map_zakaz.getText().toString());

        server("zakaz_start<info>Заказ №3 принят</info>");
        assertEquals("Отказаться от заказа", button());
        assertEquals(1, MainActivity.zakaz_cancel);
        assertEquals("Заказ №3 принят", MainActivity.map_zakaz.getText().toString());

        // The latitude arrives as 50,45 with a comma, yet the marker stands at 50.45, so both
        // decimal separators are accepted.
        server("zakaz_car_find<info>К Вам едет АА 1234</info><gps_x>50,45</gps_x><gps_y>30.52</gps_y>");
        Marker taxi = map().getMarkers().get(0);
        assertEquals(R.drawable.taxi, taxi.getIcon().getResourceId());
        assertEquals(50.45, taxi.getPosition().latitude, 1e-9);
        assertEquals(View.VISIBLE, MainActivity.b_pay_now.getVisibility());
        assertEquals("К Вам едет АА 1234", MainActivity.map_zakaz.getText().toString());

        // After this line the first marker stands at the new point, so the car is tracked rather
        // than left where it was first seen.
        server("zakaz_car_wait<info>Машина ждет Вас</info><gps_x>50.4474</gps_x><gps_y>30.5225</gps_y>");
        assertEquals("Выхожу", button());
        assertEquals(50.4474, map().getMarkers().get(0).getPosition().latitude, 1e-9);
        // Pressing Выхожу sends the going-out line and ends the order, so the caption and
        // zakaz_cancel go back to their idle values.
        MainActivity.b_zakaz.performClick();
        assertEquals("zakaz_android_client_run|<id>" + MainActivity.my_id + "</id>", sent("zakaz_android_client_run"));
        assertEquals("Вызвать такси", button());
        assertEquals(0, MainActivity.zakaz_cancel);
        activity.onBackPressed(); // the order is over: Back asks to close the app, not to cancel
        assertTrue(message().contains("Закрыть приложение?"));
    }

    @Test
    public void cancel_by_button_by_exit_and_by_the_server() throws Exception {
        online();
        // A zakaz_start line alone is enough to turn the button into a cancel that asks for
        // confirmation first.
        server("zakaz_start<info>Ищем машину</info>");
        MainActivity.b_zakaz.performClick();
        assertTrue(message().contains("Вы желаете отказаться от заказа?"));
        yes();
        assertEquals("zakaz_android_otkaz|" + MainActivity.my_id, sent("zakaz_android_otkaz"));
        assertEquals("Вызвать такси", button());
        assertEquals(0, MainActivity.zakaz_cancel);

        // Exit while an order is active asks to cancel it first
        server("zakaz_start<info>Ищем машину</info>");
        pick("Выход");
        assertTrue(message().contains("Вы желаете отказаться от заказа?"));
        yes();
        assertEquals("zakaz_android_otkaz|" + MainActivity.my_id, sent("zakaz_android_otkaz"));
        assertEquals(0, MainActivity.zakaz_cancel);

        // "Not found" in any language resets the order
        server("zakaz_start<info>Ищем машину</info>");
        // When the order is reset, the status line is cleared as well, and a later main_info
        // without that wording is simply shown.
        server("main_info<info>The order was not found</info>");
        assertEquals("Вызвать такси", button());
        assertEquals(0, MainActivity.zakaz_cancel);
        assertEquals("", MainActivity.map_zakaz.getText().toString());
        server("main_info<info>Водитель опаздывает</info>");
        assertEquals("Водитель опаздывает", MainActivity.map_zakaz.getText().toString());
    }
}
