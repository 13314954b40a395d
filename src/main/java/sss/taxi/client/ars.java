/*
 * Route screen whose list is backed directly by MainActivity.ars_list, so changes to it show after
 * notifyDataSetChanged. A tap removes the tapped entry and asks for a new price. The add button
 * opens AddressArs, whose put inserts into the same list, and onResume refreshes the view on
 * return.
 */
package sss.taxi.client;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ListView;

/** The route: lists ars_list, adds a stop through AddressArs, a tap removes an entry. */
public class ars extends Activity {
    public static Handler main_handler;
    ArrayAdapter<Object> adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ars);
        if (MainActivity.my_lang == 0) setTitle("Маршрут");
        if (MainActivity.my_lang == 1) setTitle("Маршрут");
        if (MainActivity.my_lang == 2) setTitle("Route");
        main_handler = activity_address.show_handler();
        if (MainActivity.my_lang == 0) ((Button) findViewById(R.id.b_add)).setText("Добавить адрес");
        if (MainActivity.my_lang == 1) ((Button) findViewById(R.id.b_add)).setText("Додати адресу");
        if (MainActivity.my_lang == 2) ((Button) findViewById(R.id.b_add)).setText("Add address");
        // The adapter reads ars_list itself with no copy, so changes made elsewhere appear once it
        // is notified.
        adapter = new ArrayAdapter<Object>(this, R.layout.simple_list_item_1, MainActivity.ars_list);
        ListView list = (ListView) findViewById(R.id.list);
        list.setAdapter(adapter);
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
                // Any entry can be removed, the pickup and destination included; removing index 0
                // shifts the rest down.
                MainActivity.ars_list.remove(position);
                adapter.notifyDataSetChanged();
                MainActivity.get_new_money();
            }
        });
    }

    // Back from AddressArs: show the stop it added
    @Override
    protected void onResume() {
        super.onResume();
        adapter.notifyDataSetChanged();
    }

    public void b_add_click(View v) {
        startActivity(new Intent(this, AddressArs.class));
    }
}
