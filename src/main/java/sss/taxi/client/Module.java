package sss.taxi.client;

import android.app.Activity;

public class Module extends Activity {
}
