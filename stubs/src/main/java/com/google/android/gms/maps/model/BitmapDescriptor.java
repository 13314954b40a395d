// Stand-in for Google Play services (not served in any package registry and unable to run here),
// written only with the members this app calls.
package com.google.android.gms.maps.model;

public final class BitmapDescriptor {
    private final int resourceId;

    BitmapDescriptor(int resourceId) {
        this.resourceId = resourceId;
    }

    /**
     * getResourceId has no real counterpart.
     */
    public int getResourceId() {
        return resourceId;
    }
}
