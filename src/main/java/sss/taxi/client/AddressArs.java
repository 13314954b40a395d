/*
 * Route-stop entry screen built on the shared street and house form. It exposes its two fields
 * through statics and titles itself in the chosen language. On OK it puts the address into
 * ars_list just before the last entry and asks for a new price.
 */
package sss.taxi.client;

import android.os.Bundle;
import android.widget.AutoCompleteTextView;

/** A stop on the route: OK inserts it before the destination. */
public class AddressArs extends activity_address {
    public static AutoCompleteTextView address_ars;
    public static AutoCompleteTextView house_ars;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (MainActivity.my_lang == 0) setTitle("Остановка");
        if (MainActivity.my_lang == 1) setTitle("Зупинка");
        if (MainActivity.my_lang == 2) setTitle("Stop");
        address_ars = street;
        house_ars = house;
    }

    String list() {
        return "ars";
    }

    void put(String address) {
        // With two or more entries the stop goes before the last one, so the destination stays
        // last: [A, B] becomes [A, stop, B]. With zero or one entry it is simply appended.
        if (MainActivity.ars_list.size() > 1) MainActivity.ars_list.add(MainActivity.ars_list.size() - 1, address);
        else MainActivity.ars_list.add(address);
        MainActivity.get_new_money();
    }
}
