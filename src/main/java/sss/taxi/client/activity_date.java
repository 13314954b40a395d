package sss.taxi.client;

import android.app.Activity;

public class activity_date extends Activity {
}
