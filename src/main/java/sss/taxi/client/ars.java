package sss.taxi.client;

import android.app.Activity;
import android.os.Handler;

public class ars extends Activity {
    public static Handler main_handler;
}
