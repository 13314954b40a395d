/*
 * Tests the link to the server: the state line while connecting and the fallback between the two
 * addresses, and the settings that fill the city, class and option lists, where every change sends
 * a new price request. It also covers GPS fixes that ask the server for an address, and the car
 * positions and card payment that the server sends. shown records every state text together with
 * the address in use at that moment, so one list reveals both the order of states and where each
 * try went.
 */
package sss.taxi.client;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.view.View;
import android.webkit.WebView;
import android.widget.AdapterView;

import com.google.android.gms.maps.model.Marker;

import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.net.Socket;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;

public class ServerLinkTest extends TaxiLink {

    @Test
    public void states_and_reconnect_to_the_other_address() throws Exception {
        online();
        assertEquals(View.GONE, MainActivity.diag_title.getVisibility());
        String first = MainActivity.server_ip1;
        // recovery_count starts at 0, so the recovery texts read 1 and then 2.
        MainActivity.server_ip2 = "127.0.2.13"; // nothing listens there
        MainActivity.recovery_count = 0;
        List<String> seen = shown(MainActivity.diag_title);
        // Closing the writer closes the socket, so the app's reader sees the line drop.
        to_app.close(); // the server drops the line: the app tries the other address, then the first again
        until(() -> seen.contains("Идентификация...@" + first));
        // The app's second try at the first address reaches the listener again; the socket is
        // parked so it stays open after the test.
        Socket s = listener.accept();
        parked.add(s);
        to_app = new PrintWriter(new OutputStreamWriter(s.getOutputStream(), "Cp1251"), true);
        String states = String.join(" ", seen);
        int i = 0;
        for (String state : new String[] {"Сервер недоступен...@" + first, "Восстановление связи...1@", "Подключение к серверу...@127.0.2.13",
                "Сервер недоступен...@127.0.2.13", "Восстановление связи...2@", "Подключение к серверу...@" + first, "Идентификация...@" + first}) {
            i = states.indexOf(state, i);
            assertTrue(state + " in " + states, i >= 0);
        }
        assertEquals(View.VISIBLE, MainActivity.diag_title.getVisibility());
        // each try starts afresh, not one call deeper than the try before
        for (StackTraceElement[] stack : Thread.getAllStackTraces().values())
            assertTrue(Arrays.stream(stack).filter(f -> f.getMethodName().equals("get_data")).count() <= 1);
        // diag_complete both hides the state line and clears its text.
        server("diag_complete");
        assertEquals(View.GONE, MainActivity.diag_title.getVisibility());
        assertEquals("", MainActivity.diag_title.getText().toString());
    }

    @Test
    public void settings_and_each_pick_ask_the_price() throws Exception {
        online();
        // Two cities come from SETTINGS. The first city and its first class are chosen, and every
        // list holds the Russian names.
        assertEquals(2, MainActivity.b_city_list.getAdapter().getCount());
        assertEquals("Киев", MainActivity.b_city_list.getText().toString());
        assertEquals("Эконом", MainActivity.b_car_class.getText().toString());
        assertArrayEquals(new String[] {"Эконом", "Комфорт"}, MainActivity.p_class_list);
        // The payment options come first and the city's own options follow, so Животное sits at
        // index 3.
        assertArrayEquals(new String[] {"Оплатить с баланса", "Оплатить картой", "Предварительный", "Животное"}, MainActivity.p_param_list);
        assertEquals("0501", MainActivity.mobil_mts);
        assertEquals("12", MainActivity.client_balance);
        pickup("Крещатик, 5");
        // The second address goes straight into ars_list, so every price request below carries two
        // addresses.
        MainActivity.ars_list.add("Пушкинская, 2");
        String trip = "<address_count>2</address_count><address1>Крещатик, 5</address1><address2>Пушкинская, 2</address2>";

        MainActivity.b_car_class.setText("Комфорт", false);
        // Text and position are set to match, so the test holds whichever of the two the handler
        // reads.
        MainActivity.b_car_class.getOnItemClickListener().onItemClick(null, null, 1, 0);
        assertTrue(sent("new_android_money|").startsWith("new_android_money|<city_name>Киев</city_name>" + trip + "<class>Комфорт</class>"));
        // The chosen class is also saved in the app's preferences.
        assertEquals("Комфорт", activity.getSharedPreferences("My_Setting_File", Context.MODE_PRIVATE).getString("car_class", ""));

        // Another city: its own classes (the active one is not there, so its first) and options
        MainActivity.b_city_list.setText("Одесса", false);
        MainActivity.b_city_list.getOnItemClickListener().onItemClick(null, null, 1, 0);
        assertTrue(sent("new_android_money|").startsWith("new_android_money|<city_name>Одесса</city_name>" + trip + "<class>Бизнес</class>"));
        assertEquals("Бизнес", MainActivity.b_car_class.getText().toString());
        assertEquals("Air conditioning", MainActivity.p_param_list[4]);

        AdapterView.OnItemClickListener option = MainActivity.b_car_param.getOnItemClickListener();
        // Position 3 is Одесса's first option, Багаж. It is sent as one param, and payment stays
        // beznal no.
        option.onItemClick(null, null, 3, 0);
        assertTrue(sent("new_android_money|").contains("<beznal>no</beznal><param_count>1</param_count><param1>Багаж</param1>"));
        // Card payment first shows a notice dialog; idle lets it appear before the request is
        // read.
        option.onItemClick(null, null, 1, 0);
        idle();
        assertTrue(message().contains("Оплатить картой вы сможете"));
        assertTrue(sent("new_android_money|").contains("<card>1</card>"));
        assertEquals(1, MainActivity.zakaz_pay);
        // With lock_oplata set, paying from the balance is refused by a toast and beznal stays no;
        // once it is cleared, the same pick turns it to yes.
        MainActivity.lock_oplata = true;
        option.onItemClick(null, null, 0, 0);
        assertEquals("На данный момент функция недоступна.", toast());
        assertTrue(sent("new_android_money|").contains("<beznal>no</beznal>"));
        MainActivity.lock_oplata = false;
        option.onItemClick(null, null, 0, 0);
        assertTrue(sent("new_android_money|").contains("<beznal>yes</beznal>"));
        // Position 2 opens the date screen; its price request is only drained, so the next read
        // gets the add_summa one.
        option.onItemClick(null, null, 2, 0);
        started(activity, activity_date.class);
        sent("new_android_money|");

        MainActivity.b_add_summa.setText("15", false);
        MainActivity.b_add_summa.getOnItemClickListener().onItemClick(null, null, 3, 0);
        assertTrue(sent("new_android_money|").contains("<add_summa>15</add_summa>"));
        // A status line from the server replaces the status text with the price.
        server("new_android_status<info>Стоимость: 97 грн</info>");
        assertEquals("Стоимость: 97 грн", MainActivity.map_zakaz.getText().toString());
    }

    @Test
    public void gps_fixes_ask_the_address_which_fills_the_pickup() throws Exception {
        // These statics outlive a test and reset() leaves them alone, so they are zeroed here.
        MainActivity.lat1 = MainActivity.lon1 = MainActivity.lat2 = MainActivity.lon2 = 0;
        online();
        activity.start_program(); // run again, it keeps one listener, so each fix counts once
        List<String> seen = shown(MainActivity.map_zakaz);
        LocationManager gps = (LocationManager) activity.getSystemService(Context.LOCATION_SERVICE);
        // Only one update listener is registered even after the second start_program.
        assertEquals(1, shadowOf(gps).getRequestLocationUpdateListeners().size());
        // The first fix only reports that the position is being found; no address request is sent
        // yet.
        shadowOf(gps).simulateLocation(fix(50.4627, 30.5175));
        idle();
        assertEquals("Идет определение Вашего местоположения...", MainActivity.map_zakaz.getText().toString());
        // from the second fix on the position counts
        shadowOf(gps).simulateLocation(fix(50.4628, 30.5176));
        idle();
        // Another text follows the settled message, so the check reads the second-to-last one.
        assertTrue(seen.toString(), seen.get(seen.size() - 2).startsWith("Ваше местоположение установлено."));
        // The request carries the second fix's coordinates, not the first's.
        assertEquals("my_android_gps_address|<id>" + MainActivity.my_id + "</id><gps_lat>50.4628</gps_lat><gps_lon>30.5176</gps_lon>",
                sent("my_android_gps_address|"));
        assertEquals(R.drawable.map_client, map().getMarkers().get(0).getIcon().getResourceId());

        // The server's answer fills both the pickup field and ars_list[0], and shows its info
        // line.
        server("my_android_gps_address<address>Сагайдачного, 3</address><city>Киев</city><info>Вы здесь: Сагайдачного, 3</info>");
        assertEquals("Сагайдачного, 3", MainActivity.b_address_from.getText().toString());
        assertEquals("Сагайдачного, 3", MainActivity.ars_list.get(0));
        assertEquals("Вы здесь: Сагайдачного, 3", MainActivity.map_zakaz.getText().toString());

        // A pickup typed by hand is changed only when the client says yes
        MainActivity.address_from_manual = true;
        MainActivity.b_address_from.setText("Крещатик, 5");
        MainActivity.ars_list.set(0, "Крещатик, 5");
        server("my_android_gps_address<address>Сагайдачного, 3</address><city>Киев</city><info>Вы здесь</info>");
        // The question names both the found address and the typed one, and nothing changes until
        // yes.
        assertTrue(message().contains("Сагайдачного, 3") && message().contains("Крещатик, 5"));
        assertEquals("Крещатик, 5", MainActivity.b_address_from.getText().toString());
        yes();
        assertEquals("Сагайдачного, 3", MainActivity.b_address_from.getText().toString());
        assertEquals("Сагайдачного, 3", MainActivity.ars_list.get(0));
        assertFalse(MainActivity.address_from_manual);

        // Destroying the activity unregisters the GPS listener.
        controller.pause().stop().destroy();
        assertTrue(shadowOf(gps).getRequestLocationUpdateListeners().isEmpty());
    }

    /**
     * Builds a GPS-provider location at lat, lon, timed now.
     */
    static Location fix(double lat, double lon) {
        Location l = new Location(LocationManager.GPS_PROVIDER);
        l.setLatitude(lat);
        l.setLongitude(lon);
        l.setTime(System.currentTimeMillis());
        return l;
    }

    @Test
    public void cars_and_card_payment() throws Exception {
        online();
        // Each car is a numbered g block with x as the latitude. An s of 0 shows the plus icon and
        // 1 the minus icon.
        server("android_cars_city_view<count>2</count><g1><x>50.45</x><y>30.52</y><c>A1</c><s>0</s></g1>"
                + "<g2><x>50.44</x><y>30.51</y><c>A2</c><s>1</s></g2>");
        List<Marker> cars = map().getMarkers();
        assertEquals(2, cars.size());
        assertEquals(R.drawable.car_plus, cars.get(0).getIcon().getResourceId());
        assertEquals(50.45, cars.get(0).getPosition().latitude, 1e-9);
        assertEquals(R.drawable.car_minus, cars.get(1).getIcon().getResourceId());
        // lat_center is the middle of the two cars, (50.45 + 50.44) / 2 = 50.445, and a count of 0
        // leaves it there.
        server("android_cars_city_view<count>0</count>"); // no cars: the centre stays
        assertEquals(50.445, MainActivity.lat_center, 1e-9);

        // Pay now asks the server for the payment choices in the current city.
        MainActivity.b_pay_now.performClick();
        assertEquals("get_pay_zakaz_now|<city_name>Киев</city_name>", sent("get_pay_zakaz_now"));
        server("pay_list<card>4111</card><phone>050</phone><email></email><token>t</token><zakaz>7</zakaz><count>2</count>"
                + "<1><n>100</n><zs>100</zs><zc>0</zc></1><2><n>110</n><c>1</c><zs>100</zs><zc>10</zc></2>");
        assertArrayEquals(new String[] {"100 UAH ", "110 UAH 4111"}, shadowOf(dialog()).getItems());
        // Choosing item 1 sends its amount and its own zs and zc, together with the shared card,
        // phone, email, token and order.
        shadowOf(dialog()).clickOnItem(1);
        assertEquals("set_pay_zakaz_now|<summa>110</summa><card>4111</card><phone>050</phone><email></email><token>t</token>"
                + "<zakaz>7</zakaz><zs>100</zs><zc>10</zc>", sent("set_pay_zakaz_now"));

        // The payment form is posted in the web view, which takes the order controls' place
        String[] posted = new String[1];
        // postUrl is overridden to capture the target and the form body instead of loading them.
        MainActivity.web = new WebView(activity) {
            @Override
            public void postUrl(String url, byte[] data) { posted[0] = url + "?" + new String(data); }
        };
        server("pay_now<account>acc</account><domain>d.ua</domain><url>http://u</url><sign>s1</sign><order_id>o7</order_id>"
                + "<order_date>123</order_date><amount>110</amount><mobil>050</mobil>");
        assertEquals(View.VISIBLE, MainActivity.web.getVisibility());
        assertEquals(View.VISIBLE, MainActivity.b_pay_title.getVisibility());
        assertEquals(View.GONE, MainActivity.b_zakaz.getVisibility());
        assertEquals(View.GONE, MainActivity.b_address_from.getVisibility());
        assertTrue(MainActivity.pay_view);
        // The form values are URL-encoded, which is why the service URL appears with %3A%2F%2F.
        assertTrue(posted[0], posted[0].startsWith("https://secure.wayforpay.com/pay?serviceUrl=http%3A%2F%2Fu&merchantAccount=acc&"));
        // Each field is matched between ampersands, so a longer value with the same start, such as
        // amount=1100, would not pass.
        for (String field : new String[] {"merchantDomainName=d.ua", "merchantSignature=s1", "orderReference=o7", "orderDate=123", "amount=110", "clientPhone=050"})
            assertTrue(field, posted[0].contains("&" + field + "&"));
    }
}
