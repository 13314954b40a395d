package sss.taxi.client;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MarkerOptions;

import static sss.taxi.client.MainActivity.*;

/**
 * The map with the client's marker at the last known position.
 */
public class Map extends FragmentActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.map);
        GoogleMap client_map = ((SupportMapFragment) getSupportFragmentManager().findFragmentById(R.id.map)).getMap();
        LatLng loc = new LatLng(my_lat, my_lon);
        client_map.addMarker(new MarkerOptions().position(loc).icon(map_client)
                .title(new String[] {"Вы здесь", "Ви тут", "Are you here"}[my_lang]));
        client_map.animateCamera(CameraUpdateFactory.newCameraPosition(CameraPosition.builder().target(loc).zoom(16f).build()), null);
    }
}
