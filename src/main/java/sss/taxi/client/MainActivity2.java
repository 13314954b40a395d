/*
 * Reads six keys from the My_Setting_File preferences and shows each on its own "key: value" line.
 */
package sss.taxi.client;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;

// Shows the order values that save_param has just stored
public class MainActivity2 extends activity_text {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        SharedPreferences settings = getSharedPreferences("My_Setting_File", Context.MODE_PRIVATE);
        String s = "";
        // A missing key shows as an empty value rather than null, thanks to the "" default.
        for (String key : new String[] {"b_city_list", "b_address_from", "b_address_to", "podezd", "remark", "mobil"})
            s += key + ": " + settings.getString(key, "") + "<br>";
        show_text(s);
    }
}
