package sss.taxi.client;

import android.app.Activity;
import android.os.Handler;
import android.widget.AutoCompleteTextView;

public class AddressFrom extends Activity {
    public static Handler main_handler;
    public static AutoCompleteTextView address_from;
    public static AutoCompleteTextView house_from;
}
