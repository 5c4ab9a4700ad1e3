package com.eldevio.anwb_birdy.ui.fragments;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.View;

import com.androidmapsextensions.GoogleMap;
import com.androidmapsextensions.MarkerOptions;
import com.androidmapsextensions.SupportMapFragment;
import com.eldevio.golfy.R;

import java.util.List;

/**
 * Base of the map screens. The subclass's layout holds a SupportMapFragment (or a container with
 * id map that gets one); once the view exists the map is taken from it into {@link #map} and
 * {@link #setUpMap()} runs, before the subclass's own onViewCreated continues. A map fragment that
 * is added to the container only has its map once it has a view, so then this happens in onStart.
 */
public abstract class BaseMapFragment extends Fragment {

    public interface MarkerOptionsGenerationListener {
        void onMarkerOptionsGenerated(List<MarkerOptions> markerOptionsList);

        void onMarkerOptionsGenerationFailed();
    }

    protected GoogleMap map;

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        map = findMapFragment().getExtendedMap();
        if (map != null) {
            setUpMap();
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        if (map == null && getView() != null) {
            map = findMapFragment().getExtendedMap();
            if (map != null) {
                setUpMap();
            }
        }
    }

    private SupportMapFragment findMapFragment() {
        for (Fragment fragment : getChildFragmentManager().getFragments()) {
            if (fragment instanceof SupportMapFragment) {
                return (SupportMapFragment) fragment;
            }
        }
        SupportMapFragment mapFragment = new SupportMapFragment();
        getChildFragmentManager().beginTransaction().add(R.id.map, mapFragment).commitNow();
        return mapFragment;
    }

    protected abstract void setUpMap();
}
