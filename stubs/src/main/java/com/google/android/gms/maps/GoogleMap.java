// Stand-in for Google Play services (not served in any package registry and unable to run here),
// written only with the members this app calls.
package com.google.android.gms.maps;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;

import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Draws no tiles or markers: the map is a plain-coloured FrameLayout with one GPS button, and
 * markers only go into a list.
 */
public final class GoogleMap {
    public static final int MAP_TYPE_NORMAL = 1;

    private static final float MAX_ZOOM = 21f;

    public interface OnMapClickListener { void onMapClick(LatLng point); }
    public interface OnMapLongClickListener { void onMapLongClick(LatLng point); }
    public interface OnMyLocationButtonClickListener { boolean onMyLocationButtonClick(); }
    public interface OnCameraChangeListener { void onCameraChange(CameraPosition p); }
    public interface OnMarkerDragListener {
        void onMarkerDragStart(Marker m);
        void onMarkerDrag(Marker m);
        void onMarkerDragEnd(Marker m);
    }
    public interface OnMarkerClickListener { boolean onMarkerClick(Marker m); }
    public interface CancelableCallback { void onFinish(); void onCancel(); }

    private final Context context;
    final FrameLayout panel;
    private final Button locationButton;
    private final UiSettings uiSettings;
    private final List<Marker> markers = new ArrayList<>();
    private CameraPosition camera = CameraPosition.builder().target(new LatLng(0, 0)).zoom(2f).build();

    private OnMapClickListener mapClickListener;
    private OnMapLongClickListener mapLongClickListener;
    private OnMyLocationButtonClickListener myLocationButtonListener;
    private OnCameraChangeListener cameraChangeListener;

    GoogleMap(Context context) {
        this.context = context;
        uiSettings = new UiSettings(this::updateButton);

        panel = new FrameLayout(context);
        panel.setBackgroundColor(0xFFE8E4DA);
        final GestureDetector detector = new GestureDetector(context,
                new GestureDetector.SimpleOnGestureListener() {
                    @Override
                    public boolean onDown(MotionEvent e) {
                        return true;
                    }

                    @Override
                    public boolean onSingleTapUp(MotionEvent e) {
                        if (mapClickListener != null) mapClickListener.onMapClick(pointAt(e.getX(), e.getY()));
                        return true;
                    }

                    @Override
                    public void onLongPress(MotionEvent e) {
                        if (mapLongClickListener != null) mapLongClickListener.onMapLongClick(pointAt(e.getX(), e.getY()));
                    }
                });
        panel.setOnTouchListener((v, e) -> detector.onTouchEvent(e));

        locationButton = new Button(context);
        locationButton.setText("GPS");
        locationButton.setOnClickListener(v -> {
            if (myLocationButtonListener == null || !uiSettings.isMyLocationButtonEnabled()) return;
            if (!myLocationButtonListener.onMyLocationButtonClick()) {
                // false keeps the default behaviour: centre the camera on the device location.
                Location l = getMyLocation();
                if (l != null) moveTo(CameraPosition.builder().target(new LatLng(l.getLatitude(), l.getLongitude()))
                        .zoom(camera.zoom).tilt(camera.tilt).bearing(camera.bearing).build());
            }
        });
        panel.addView(locationButton, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.END));
        updateButton();
    }

    public void setOnMapClickListener(OnMapClickListener l) { mapClickListener = l; }
    public void setOnMapLongClickListener(OnMapLongClickListener l) { mapLongClickListener = l; }
    public void setOnCameraChangeListener(OnCameraChangeListener l) { cameraChangeListener = l; }
    public void setOnMarkerDragListener(OnMarkerDragListener l) {} // nothing drags the stand-in's markers
    public void setOnMarkerClickListener(OnMarkerClickListener l) {} // nor taps them

    public void setOnMyLocationButtonClickListener(OnMyLocationButtonClickListener l) {
        myLocationButtonListener = l;
        updateButton();
    }

    public Marker addMarker(MarkerOptions o) {
        Marker m = new Marker(o, markers);
        markers.add(m);
        return m;
    }

    public void clear() {
        markers.clear();
    }

    /**
     * The real GoogleMap has no getMarkers.
     */
    public List<Marker> getMarkers() {
        return Collections.unmodifiableList(new ArrayList<>(markers));
    }

    public void animateCamera(CameraUpdate u, CancelableCallback cb) {
        animateCamera(u, 0, cb);
    }

    /**
     * Moves at once and calls onFinish before returning, ignoring the duration; the real map
     * animates and calls back when the animation ends.
     */
    public void animateCamera(CameraUpdate u, int durationMs, CancelableCallback cb) {
        moveTo(u.position != null ? u.position : fit(u));
        if (cb != null) cb.onFinish();
    }

    public CameraPosition getCameraPosition() {
        return camera;
    }

    /**
     * Reads the last GPS fix whether or not setMyLocationEnabled was called; the real method
     * throws IllegalStateException while the my-location layer is off.
     */
    public Location getMyLocation() {
        LocationManager lm = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        if (lm == null) return null;
        try {
            return lm.getLastKnownLocation(LocationManager.GPS_PROVIDER);
        } catch (SecurityException e) {
            return null;
        }
    }

    public UiSettings getUiSettings() {
        return uiSettings;
    }

    public void setMapType(int t) {}

    /**
     * Ignored, so the button shows whenever a listener is set; the real button needs the
     * my-location layer enabled, not a listener.
     */
    public void setMyLocationEnabled(boolean b) {}

    private void updateButton() {
        boolean show = uiSettings.isMyLocationButtonEnabled() && myLocationButtonListener != null;
        locationButton.setVisibility(show ? View.VISIBLE : View.GONE);
    }

    private void moveTo(CameraPosition p) {
        camera = p;
        if (cameraChangeListener != null) cameraChangeListener.onCameraChange(p);
    }

    // Web Mercator: x and y in [0, 1] of the world square.
    private static double mercX(double lng) {
        return (lng + 180.0) / 360.0;
    }

    private static double mercY(double lat) {
        double s = Math.sin(Math.toRadians(Math.max(-85.05112878, Math.min(85.05112878, lat))));
        return 0.5 - Math.log((1 + s) / (1 - s)) / (4 * Math.PI);
    }

    /**
     * Ignores tilt and bearing, unlike the real map's tap positions.
     */
    private LatLng pointAt(float x, float y) {
        double world = 256.0 * Math.pow(2, camera.zoom);
        double px = mercX(camera.target.longitude) * world + (x - panel.getWidth() / 2.0);
        double py = mercY(camera.target.latitude) * world + (y - panel.getHeight() / 2.0);
        py = Math.max(0, Math.min(world, py));
        double lng = px / world * 360.0 - 180.0;
        lng = ((lng + 180.0) % 360.0 + 360.0) % 360.0 - 180.0;
        double lat = Math.toDegrees(Math.atan(Math.sinh(Math.PI * (1 - 2 * py / world))));
        return new LatLng(lat, lng);
    }

    private CameraPosition fit(CameraUpdate u) {
        LatLngBounds b = u.bounds;
        double lngSpan = b.northeast.longitude - b.southwest.longitude;
        if (lngSpan < 0) lngSpan += 360;
        double lat = (b.southwest.latitude + b.northeast.latitude) / 2;
        double lng = b.southwest.longitude + lngSpan / 2;
        if (lng > 180) lng -= 360;

        double spanX = lngSpan / 360.0;
        double cy = mercY(lat);
        double spanY = 2 * Math.max(Math.abs(mercY(b.northeast.latitude) - cy), Math.abs(mercY(b.southwest.latitude) - cy));
        double w = u.width - 2.0 * u.padding;
        double h = u.height - 2.0 * u.padding;

        double zoom = MAX_ZOOM;
        if (w <= 0 || h <= 0) {
            zoom = 0;
        } else {
            if (spanX > 0) zoom = Math.min(zoom, Math.log(w / (256 * spanX)) / Math.log(2));
            if (spanY > 0) zoom = Math.min(zoom, Math.log(h / (256 * spanY)) / Math.log(2));
        }
        zoom = Math.max(0, Math.min(MAX_ZOOM, zoom));
        // Keeps tilt and bearing; the real newLatLngBounds update sets both to 0.
        return CameraPosition.builder().target(new LatLng(lat, lng)).zoom((float) zoom)
                .tilt(camera.tilt).bearing(camera.bearing).build();
    }
}
