/*
 * Puts the client marker at my_lat and my_lon, with the map_client icon and a title in the chosen
 * language, then animates the camera there at zoom 16. The position is read once in onCreate, so
 * the marker does not move while the screen stays open.
 */
package sss.taxi.client;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MarkerOptions;

/**
 * The map with the client's marker at the last known position.
 */
public class Map extends FragmentActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.map);
        // The map fragment comes from the layout, so this lookup only works after setContentView.
        GoogleMap client_map = ((SupportMapFragment) getSupportFragmentManager().findFragmentById(R.id.map)).getMap();
        LatLng loc = new LatLng(MainActivity.my_lat, MainActivity.my_lon);
        String title = "";
        if (MainActivity.my_lang == 0) title = "Вы здесь";
        if (MainActivity.my_lang == 1) title = "Ви тут";
        if (MainActivity.my_lang == 2) title = "Are you here";
        client_map.addMarker(new MarkerOptions().position(loc).icon(MainActivity.map_client).title(title));
        // With null as the callback, nothing is told when the animation ends or is cancelled.
        client_map.animateCamera(CameraUpdateFactory.newCameraPosition(CameraPosition.builder().target(loc).zoom(16f).build()), null);
    }
}
