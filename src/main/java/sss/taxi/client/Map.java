package sss.taxi.client;

import android.support.v4.app.FragmentActivity;

public class Map extends FragmentActivity {
}
