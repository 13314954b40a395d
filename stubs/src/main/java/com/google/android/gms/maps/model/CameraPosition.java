// Stand-in for Google Play services (not served in any package registry and unable to run here),
// written only with the members this app calls.
package com.google.android.gms.maps.model;

public final class CameraPosition {
    public final LatLng target;
    public final float zoom;
    public final float tilt;
    public final float bearing;

    /**
     * Unchecked; the real one rejects a null target or tilt outside 0–90 and wraps bearing into
     * [0, 360).
     */
    private CameraPosition(LatLng target, float zoom, float tilt, float bearing) {
        this.target = target;
        this.zoom = zoom;
        this.tilt = tilt;
        this.bearing = bearing;
    }

    public static Builder builder() {
        return new Builder();
    }

    public static final class Builder {
        private LatLng target = new LatLng(0, 0);
        private float zoom, tilt, bearing;

        public Builder target(LatLng t) { target = t; return this; }
        public Builder zoom(float z) { zoom = z; return this; }
        public Builder bearing(float b) { bearing = b; return this; }
        public Builder tilt(float t) { tilt = t; return this; }

        public CameraPosition build() {
            return new CameraPosition(target, zoom, tilt, bearing);
        }
    }
}
