/*
 * Pickup-address screen on the shared street and house form that also shows the entrance and
 * remark fields, filled from the p_podezd and p_remark extras. OK writes the address onto
 * MainActivity's from-button and into slot 0 of ars_list, and copies entrance and remark into the
 * order state. A price is requested only once a second route entry exists.
 */
package sss.taxi.client;

import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.AutoCompleteTextView;

/** Pickup address: the shared entry plus entrance and remark; OK fills ars_list slot 0. */
public class AddressFrom extends activity_address {
    public static Handler main_handler;
    public static AutoCompleteTextView address_from;
    public static AutoCompleteTextView house_from;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (MainActivity.my_lang == 0) setTitle("Откуда (адрес)");
        if (MainActivity.my_lang == 1) setTitle("Звідки (адреса)");
        if (MainActivity.my_lang == 2) setTitle("Location address");
        main_handler = show_handler();
        address_from = street;
        house_from = house;
        podezd.setVisibility(View.VISIBLE);
        remark.setVisibility(View.VISIBLE);
        podezd.setText(getIntent().getStringExtra("p_podezd"));
        remark.setText(getIntent().getStringExtra("p_remark"));
    }

    String list() {
        return "from";
    }

    void put(String address) {
        MainActivity.b_address_from.setText(address);
        // An empty list gets the pickup as its first entry; otherwise slot 0 is overwritten, so
        // the stops and destination keep their places.
        if (MainActivity.ars_list.size() == 0) MainActivity.ars_list.add(address);
        else MainActivity.ars_list.set(0, address);
        MainActivity.zakaz_podezd = podezd.getText().toString();
        MainActivity.zakaz_remark = remark.getText().toString();
        MainActivity.address_from_manual = true;
        // With only the pickup in the list there is no route to price yet.
        if (MainActivity.ars_list.size() > 1) MainActivity.get_new_money();
    }
}
