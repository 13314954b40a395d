package sss.taxi.client;

import android.app.Activity;

public class Otzuv extends Activity {
}
