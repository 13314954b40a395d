/*
 * Destination-address screen on the shared street and house form. OK writes the address onto
 * MainActivity's to-button, stores it in ars_list at address_active and asks for a new price.
 */
package sss.taxi.client;

import android.os.Bundle;
import android.os.Handler;
import android.widget.AutoCompleteTextView;

/** Destination address: OK puts it in ars_list at address_active. */
public class AddressTo extends activity_address {
    public static Handler main_handler;
    public static AutoCompleteTextView address_from;
    public static AutoCompleteTextView house_from;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (MainActivity.my_lang == 0) setTitle("Куда (адрес)");
        if (MainActivity.my_lang == 1) setTitle("Куди (адреса)");
        if (MainActivity.my_lang == 2) setTitle("Destination address");
        main_handler = show_handler();
        address_from = street;
        house_from = house;
    }

    String list() {
        return "from";
    }

    void put(String address) {
        MainActivity.b_address_to.setText(address);
        // An index inside the list replaces that entry, and any index at or past the end appends.
        // For example, address_active 1 with only the pickup present adds the destination as entry
        // 1.
        if (MainActivity.address_active < MainActivity.ars_list.size())
            MainActivity.ars_list.set(MainActivity.address_active, address);
        else MainActivity.ars_list.add(address);
        MainActivity.get_new_money();
    }
}
