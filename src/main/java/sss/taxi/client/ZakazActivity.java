/*
 * Text screen showing every entry of zakaz_list_info as HTML, separated by blank lines.
 */
package sss.taxi.client;

import android.os.Bundle;
import android.text.TextUtils;

public class ZakazActivity extends activity_text {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        show_text(TextUtils.join("<br><br>", MainActivity.zakaz_list_info));
    }
}
