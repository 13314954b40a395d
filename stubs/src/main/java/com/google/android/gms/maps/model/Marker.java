// Stand-in for Google Play services (not served in any package registry and unable to run here),
// written only with the members this app calls.
package com.google.android.gms.maps.model;

import java.util.List;

public final class Marker {
    /**
     * The position is fixed at creation, whereas a real marker's position changes when it is
     * dragged or set.
     */
    private final LatLng position;
    private final String title;
    private final BitmapDescriptor icon;
    private final List<Marker> owner;

    // Used by GoogleMap.addMarker; owner is the map's marker list.
    public Marker(MarkerOptions o, List<Marker> owner) {
        this.position = o.getPosition();
        this.title = o.getTitle();
        this.icon = o.getIcon();
        this.owner = owner;
    }

    public LatLng getPosition() { return position; }
    public String getTitle() { return title; }
    public BitmapDescriptor getIcon() { return icon; }

    public void remove() {
        owner.remove(this);
    }
}
