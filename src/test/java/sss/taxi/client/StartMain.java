/*
 * Runs MainActivity against a server already listening locally, with no listener of its own, and
 * waits up to 30 seconds for the connecting state to clear and a city to be set. It then prints
 * each main widget's resource name with its text, or (hidden), and the number of map markers.
 * Finally it draws the whole window into a bitmap saved as a PNG, and fails only if the state line
 * is still showing.
 */
package sss.taxi.client;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.widget.TextView;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/**
 * Not a test: the start of the app (README). With the stand-in server (stubs/server) listening on
 * 127.0.0.1:1313, it runs MainActivity, waits for the server's lines, prints what the main screen
 * shows and writes target/main_screen.png.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class StartMain extends TaxiTest {
    @Test
    public void run() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // Both addresses point at the local machine, so a fallback try reaches the same server.
        app.getSharedPreferences("My_Setting_File", Context.MODE_PRIVATE).edit()
                .putString("server_ip1", "127.0.0.1").putString("server_ip2", "127.0.0.1").commit();
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.CALL_PHONE);
        // Unlike start(), nothing here accepts the app's connection, so the reader thread talks to
        // whatever is listening on that port.
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        long end = System.currentTimeMillis() + 30000;
        // Polls every 50 ms and runs the main looper each time, so the work the reader thread
        // posts reaches the views.
        while (System.currentTimeMillis() < end
                && (MainActivity.diag_title.getVisibility() == View.VISIBLE || MainActivity.zakaz_city.isEmpty())) {
            Thread.sleep(50);
            idle();
        }
        for (TextView v : new TextView[] {MainActivity.diag_title, MainActivity.b_city_list, MainActivity.b_car_class,
                MainActivity.map_zakaz, MainActivity.b_zakaz, MainActivity.b_address_from, MainActivity.b_address_to})
            System.out.println(name(v) + ": " + (v.getVisibility() == View.VISIBLE ? v.getText() : "(hidden)"));
        System.out.println("map markers: " + ((com.google.android.gms.maps.SupportMapFragment) activity.getSupportFragmentManager()
                .findFragmentById(R.id.map)).getMap().getMarkers().size());
        View root = activity.getWindow().getDecorView();
        // The NATIVE graphics mode and the fixed screen qualifiers give the decor view a real size
        // and real pixels to draw.
        Bitmap shot = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(shot));
        File png = new File("target/main_screen.png");
        try (FileOutputStream out = new FileOutputStream(png)) {
            shot.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("screen: " + png.getAbsolutePath());
        // The state line still showing after the wait means no server answered in time.
        assertTrue("no answer from a server on 127.0.0.1:1313", MainActivity.diag_title.getVisibility() != View.VISIBLE);
    }

    String name(View v) {
        // Uses the view's id resource name, such as b_zakaz, as its label.
        return activity.getResources().getResourceEntryName(v.getId());
    }
}
