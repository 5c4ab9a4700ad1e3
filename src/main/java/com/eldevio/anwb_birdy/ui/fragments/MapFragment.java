/*
 * Shows public clubs as clustered, colour-coded markers on a map. onResume requests the clubs from
 * ApiManager when the map has no markers. onPublicClubsListed turns each club that has coordinates
 * into MarkerOptions through an RxJava chain, and onMarkerOptionsGenerated then clears the map and
 * adds them. Tapping an info window opens that club's details, or for a cluster slides up a list
 * of its clubs. The three marker icons are built in onViewCreated and must exist before marker
 * generation runs.
 */
package com.eldevio.anwb_birdy.ui.fragments;

import android.location.Location;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.InflateException;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.androidmapsextensions.ClusteringSettings;
import com.androidmapsextensions.GoogleMap;
import com.androidmapsextensions.Marker;
import com.androidmapsextensions.MarkerOptions;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.google.android.gms.maps.CameraUpdate;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.MapsInitializer;
import com.google.android.gms.maps.model.BitmapDescriptor;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.eldevio.anwb_birdy.api.ApiManager;
import com.eldevio.anwb_birdy.api.callbacks.PublicClubsCallback;
import com.eldevio.anwb_birdy.api.exceptions.ApiError;
import com.eldevio.anwb_birdy.api.models.clubs.Club;
import com.eldevio.anwb_birdy.app.App;
import com.eldevio.anwb_birdy.helpers.ClusterHelper;
import com.eldevio.anwb_birdy.ui.activities.ClubInfoActivity;
import com.eldevio.anwb_birdy.ui.adapters.GolfClubInfowidow;
import com.eldevio.anwb_birdy.utils.Utils;
import com.eldevio.golfy.R;

import java.util.ArrayList;
import java.util.List;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

public class MapFragment extends BaseMapFragment implements PublicClubsCallback, BaseMapFragment.MarkerOptionsGenerationListener {

    /**
     * Static, so the inflated layout outlives each fragment instance. onCreateView detaches it
     * from its old parent before inflating again.
     */
    private static View view;

    /**
     * Taken from the App in onCreate and used in onResume to report a screen view.
     */
    private Tracker mTracker;

    /**
     * Holds the clubs of the tapped cluster; it is cleared and refilled on each cluster tap.
     */
    private ArrayList<Club> mClubs;

    /**
     * Icons by club type, chosen in _generateMarkerOptions: blue for type 2, green for types 1 and
     * 3, gray for type 4.
     */
    private BitmapDescriptor requestOnly;
    private BitmapDescriptor teeTimes;
    private BitmapDescriptor normal;

    public static MapFragment newInstance() {
        MapFragment fragment = new MapFragment();
        Bundle args = new Bundle();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);
        App application = (App) getActivity().getApplication();
        mTracker = application.getDefaultTracker();

        // The maps library must be initialised before BitmapDescriptorFactory is used in
        // onViewCreated.
        MapsInitializer.initialize(getActivity().getApplicationContext());
    }


    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // A view can have only one parent, so the stored view is first removed from its old
        // container. If inflating throws, the exception is printed and that earlier, detached view
        // is returned instead; on the very first call that view would be null.
        if (view != null) {
            ViewGroup parent = (ViewGroup) view.getParent();
            if (parent != null)
                parent.removeView(view);
        }
        try {
            view = inflater.inflate(R.layout.fragment_map, container, false);
        } catch (InflateException | IllegalStateException e) {
            e.printStackTrace();
        }
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initToolbar(view);

        requestOnly = BitmapDescriptorFactory
                .fromResource(R.drawable.marker_blue);

        teeTimes = BitmapDescriptorFactory
                .fromResource(R.drawable.marker_green);

        normal = BitmapDescriptorFactory
                .fromResource(R.drawable.marker_gray);

        // Passing null makes initialileMapsCamera take its fixed fallback position.
        initialileMapsCamera(null);

    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.menu_map, menu);
        super.onCreateOptionsMenu(menu, inflater);
    }

    /**
     * Both the up arrow and the club-list action close this screen through Back. The base
     * handler's result is returned in either case.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            getActivity().onBackPressed();
        }
        if (item.getItemId() == R.id.action_club_list) {
            getActivity().onBackPressed();
        }
        return super.onOptionsItemSelected(item);
    }

    private void initToolbar(View view) {
        Toolbar toolbar = (Toolbar) view.findViewById(R.id.toolbar);
        ((AppCompatActivity) getActivity()).setSupportActionBar(toolbar);

        ActionBar actionBar = ((AppCompatActivity) getActivity()).getSupportActionBar();

        TextView toolbarTitle = (TextView) view.findViewById(R.id.toolbar_title);
        toolbarTitle.setVisibility(View.VISIBLE);
        toolbarTitle.setText(getString(R.string.club_map));
        if (actionBar != null) {
            actionBar.setHomeAsUpIndicator(R.drawable.ic_arrow_left_24dp);
            actionBar.setDisplayHomeAsUpEnabled(true);
            actionBar.setDisplayShowTitleEnabled(false);
        }
    }

    /**
     * A screen view is reported on every resume. Clubs are fetched only when the map has no
     * markers, so coming back with markers already placed does not request them again.
     */
    @Override
    public void onResume() {
        super.onResume();

        mTracker.setScreenName(getString(R.string.screen_club_map));
        mTracker.send(new HitBuilders.ScreenViewBuilder().build());

        if (map.getMarkers() == null || map.getMarkers().size() == 0) {
            ApiManager.getInstance().getPublicClubs(this);
        }
    }


    /**
     * Clustering uses ClusterHelper to build the cluster options, and markers are added
     * dynamically. Each marker carries its Club as data, set in createMarkerOption. The
     * info-window click reads that data back, or for a cluster passes on its child markers.
     */
    @Override
    protected void setUpMap() {
        ClusterHelper clusterHelper = new ClusterHelper(getResources());
        map.setClustering(new ClusteringSettings()
                .clusterOptionsProvider(clusterHelper)
                .addMarkersDynamically(true));
        map.setMyLocationEnabled(false);
        map.setOnInfoWindowClickListener(new GoogleMap.OnInfoWindowClickListener() {

            @Override
            public void onInfoWindowClick(Marker marker) {
                if (!marker.isCluster()) {
                    Club club = (Club) marker.getData();
                    ClubInfoActivity.start(getActivity(), club.getId());
                } else {
                    showClusteredClubsList(marker.getMarkers());
                }
            }
        });
        map.setInfoWindowAdapter(new GolfClubInfowidow(getActivity()));
    }

    /**
     * Collects the Club data of every marker in the cluster. It then adds a ClubListLiteFragment
     * over the map container with slide animations, and the back-stack entry lets Back remove it.
     */
    private void showClusteredClubsList(List<Marker> markers) {
        if (mClubs == null) {
            mClubs = new ArrayList<>();
        } else {
            mClubs.clear();
        }
        for (Marker marker : markers) {
            mClubs.add((Club) marker.getData());
        }
        getActivity().getSupportFragmentManager().beginTransaction().setCustomAnimations(R.anim.slideup, R.anim.slidedown, R.anim.slideup, R.anim.slidedown).add(R.id.map, ClubListLiteFragment.newInstance(mClubs)).addToBackStack(null).commit();

    }

    /**
     * A known location is centred at zoom 9. Otherwise the fixed point 51.9, 5.35 is used at zoom
     * 8.
     */
    private void initialileMapsCamera(Location currentLocation) {
        if (currentLocation != null) {
            CameraUpdate cameraUpdate = CameraUpdateFactory.newLatLngZoom(new LatLng(currentLocation.getLatitude(), currentLocation.getLongitude()), 9);
            map.moveCamera(cameraUpdate);
        } else {
            CameraUpdate cameraUpdate = CameraUpdateFactory.newLatLngZoom(new LatLng(51.9, 5.35), 8);
            map.moveCamera(cameraUpdate);
        }
    }

    @Override
    public void onPublicClubsListed(List<Club> clubs) {
        generateMarkerOptions(clubs, this);
    }

    /**
     * Only the permission check through Utils runs, and the map keeps whatever markers it already
     * has.
     */
    @Override
    public void onApiError(ApiError apiError) {
        Utils.checkUserPermission(apiError,getActivity());

    }

    @Override
    public void onMarkerOptionsGenerated(List<MarkerOptions> markerOptionsList) {
        addMarkers(markerOptionsList);
    }

    @Override
    public void onMarkerOptionsGenerationFailed() {

    }

    /**
     * Clearing first makes each new result replace the earlier markers rather than pile onto them.
     */
    private void addMarkers(List<MarkerOptions> markerOptionsList) {
        map.clear();
        int size = markerOptionsList.size();
        MarkerOptions markerOptions;
        for (int i = 0; i < size; i++) {
            markerOptions = markerOptionsList.get(i);
            map.addMarker(markerOptions);
        }
    }

    /**
     * Returns null when the club or either of its coordinates is missing, and the caller drops
     * that entry. The cluster group is set to the club type, and data(club) attaches the club for
     * the info-window click.
     */
    private MarkerOptions createMarkerOption(Club club, BitmapDescriptor icon, int group) {
        if (club != null && club.getLatitude() != null && club.getLongitude() != null) {
            return new MarkerOptions().position(new LatLng(club.getLatitudeDouble(), club.getLongitudeDouble())).title(club.getName()).snippet(club.getCity()).clusterGroup(group).data(club).icon(icon);
        }
        return null;
    }


    /**
     * Maps each club type to an icon. Types 1 and 3 get green, type 2 blue, and type 4 gray. Any
     * other type leaves markerOptions null and is skipped, as are clubs without coordinates. For
     * example, clubs of type 1, type 5, and type 2 with no latitude produce a one-element list.
     */
    private List<MarkerOptions> _generateMarkerOptions(List<Club> clubList) {
        List<MarkerOptions> markerOptionsList = new ArrayList<>();
        int size = clubList.size();
        for (int i = 0; i < size; i++) {
            MarkerOptions markerOptions = null;
            switch (clubList.get(i).getClubType()) {
                case 1:
                    markerOptions = createMarkerOption(clubList.get(i), teeTimes, 1);
                    break;
                case 2:
                    markerOptions = createMarkerOption(clubList.get(i), requestOnly, 2);
                    break;
                case 3:
                    markerOptions = createMarkerOption(clubList.get(i), teeTimes, 3);
                    break;
                case 4:
                    markerOptions = createMarkerOption(clubList.get(i), normal, 4);
                    break;
            }

            if (markerOptions != null) {
                markerOptionsList.add(markerOptions);
            }
        }
        return markerOptionsList;
    }

    /**
     * The list is built by _generateMarkerOptions when just() is evaluated, on the calling thread.
     * The schedulers move only the delivery, and observeOn hands the result to the main thread,
     * where the listener changes the map. An error in the stream goes to
     * onMarkerOptionsGenerationFailed instead.
     */
    private void generateMarkerOptions(List<Club> clubList, final MarkerOptionsGenerationListener callback) {
        Observable.just(_generateMarkerOptions(clubList)).subscribeOn(Schedulers.newThread()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Action1<List<MarkerOptions>>() {
            @Override
            public void call(List<MarkerOptions> markerOptionsList) {
                if (callback != null) {
                    callback.onMarkerOptionsGenerated(markerOptionsList);
                }
            }
        }, new Action1<Throwable>() {
            @Override
            public void call(Throwable throwable) {
                if (callback != null) {
                    callback.onMarkerOptionsGenerationFailed();
                }
            }
        });
    }
}
