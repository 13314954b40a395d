package sss.taxi.client;

import android.app.Activity;

public class activity_query extends Activity {
}
