// Stand-in for Google Play services (not served in any package registry and unable to run here),
// written only with the members this app calls.
package com.google.android.gms.maps;

public final class UiSettings {
    private final Runnable onChange;
    private boolean myLocationButtonEnabled = true;

    UiSettings(Runnable onChange) {
        this.onChange = onChange;
    }

    public void setMyLocationButtonEnabled(boolean b) {
        myLocationButtonEnabled = b;
        onChange.run();
    }

    public boolean isMyLocationButtonEnabled() { return myLocationButtonEnabled; }

    /**
     * Ignored: no zoom buttons exist, unlike the real default-on controls.
     */
    public void setZoomControlsEnabled(boolean b) {}
}
