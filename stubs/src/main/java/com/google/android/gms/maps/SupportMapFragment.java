// Stand-in for Google Play services (not served in any package registry and unable to run here),
// written only with the members this app calls.
package com.google.android.gms.maps;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

public class SupportMapFragment extends Fragment {
    private GoogleMap map;

    /**
     * Creates the map on first call; the real getMap returns null before the view exists.
     */
    public GoogleMap getMap() {
        if (map == null) {
            map = new GoogleMap(getActivity() != null ? getActivity() : getContext());
        }
        return map;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View panel = getMap().panel;
        if (panel.getParent() instanceof ViewGroup) {
            ((ViewGroup) panel.getParent()).removeView(panel);
        }
        return panel;
    }
}
