// Stand-in for Google Maps' SupportMapFragment (a support-library Fragment): an empty view and its
// GoogleMap stand-in.
package com.google.android.gms.maps;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

public class SupportMapFragment extends Fragment {

    private final GoogleMap mapa = new GoogleMap();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // An empty view, where the library draws the map.
        return new View(getActivity());
    }

    public GoogleMap getMap() {
        return mapa;
    }
}
