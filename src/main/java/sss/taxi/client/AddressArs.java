package sss.taxi.client;

import android.app.Activity;
import android.widget.AutoCompleteTextView;

public class AddressArs extends Activity {
    public static AutoCompleteTextView address_ars;
    public static AutoCompleteTextView house_ars;
}
