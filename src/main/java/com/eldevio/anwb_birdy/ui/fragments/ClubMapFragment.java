/*
 * Shows a single club's location on a map. The factory stores the name and coordinates as
 * arguments, and onCreate reads them back and initialises the Maps SDK. onCreateView inflates the
 * layout into mView, first detaching any earlier instance from its parent. The setUpMap override
 * of BaseMapFragment then centres the camera on the club at zoom 12, disables panning and adds a
 * marker titled with the club name when one is given.
 */
package com.eldevio.anwb_birdy.ui.fragments;

import android.os.Bundle;
import android.view.InflateException;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.androidmapsextensions.MarkerOptions;
import com.google.android.gms.maps.CameraUpdate;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.MapsInitializer;
import com.google.android.gms.maps.model.LatLng;
import com.eldevio.golfy.R;

public class ClubMapFragment extends BaseMapFragment {
    private static final String ARG_CLUB_NAME = "ARG_CLUB_NAME";
    private static final String ARG_LATITUDE = "ARG_LATITUDE";
    private static final String ARG_LONGITUDE = "ARG_LONGITUDE";
    private String mClubName;
    private double mLatitude;
    private double mLongitude;
    private View mView;

    public static ClubMapFragment newInstance(String clubName, double latitude, double longitude) {
        ClubMapFragment clubMapFragment = new ClubMapFragment();

        Bundle args = new Bundle();
        args.putString(ARG_CLUB_NAME, clubName);
        args.putDouble(ARG_LATITUDE, latitude);
        args.putDouble(ARG_LONGITUDE, longitude);
        clubMapFragment.setArguments(args);
        return clubMapFragment;
    }

    public ClubMapFragment() {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = getArguments();
        if (bundle != null) {
            getFromBundle(bundle);
        }
        // Initialises the Maps SDK so that CameraUpdateFactory can be used in setUpMap.
        MapsInitializer.initialize(getActivity().getApplicationContext());
    }

    private void getFromBundle(Bundle bundle) {
        mClubName = bundle.getString(ARG_CLUB_NAME);
        // Missing coordinate keys come back from Bundle.getDouble as 0.0.
        mLatitude = bundle.getDouble(ARG_LATITUDE);
        mLongitude = bundle.getDouble(ARG_LONGITUDE);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, final ViewGroup container,
                             Bundle savedInstanceState) {
        // Reuse the existing view: detach it from its old parent first
        if (mView != null) {
            ViewGroup parent = (ViewGroup) mView.getParent();
            if (parent != null) {
                parent.removeView(mView);
            }
        }
        // Inflation errors are only logged; mView then keeps its earlier value, possibly null, and
        // that is what gets returned.
        try {
            mView = inflater.inflate(R.layout.fragment_club_map, container, false);
        } catch (InflateException e) {
            e.printStackTrace();
        } catch (IllegalStateException e) {
            e.printStackTrace();
        }
        return mView;
    }

    @Override
    protected void setUpMap() {
        // Scrolling is disabled so the map stays on the club, while the zoom buttons remain
        // available.
        map.getUiSettings().setScrollGesturesEnabled(false);
        map.getUiSettings().setZoomControlsEnabled(true);

        CameraUpdate cameraUpdate = CameraUpdateFactory.newLatLngZoom(new LatLng(
                mLatitude, mLongitude), 12);
        map.moveCamera(cameraUpdate);
        // The marker is added only when the name is neither null nor empty; the camera moves
        // either way.
        if (mClubName != null
                && !mClubName.equals("")) {
            map.addMarker(new MarkerOptions()
                .position(new LatLng(mLatitude, mLongitude)).title(mClubName));
        }
    }
}
