// Stand-in for com.androidmapsextensions.GoogleMap (Android Maps Extensions over Google's map): the
// map's state (markers, camera, clustering, listeners). MapView draws it. Clustering puts the
// markers of one cluster group that fall in the same grid cell at the current zoom into one cluster
// marker, placed at their mean position.
package com.androidmapsextensions;

import android.view.View;

import com.google.android.gms.maps.CameraUpdate;
import com.google.android.gms.maps.UiSettings;
import com.google.android.gms.maps.model.LatLng;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class GoogleMap {

    public interface OnInfoWindowClickListener {
        void onInfoWindowClick(Marker marker);
    }

    public interface InfoWindowAdapter {
        View getInfoWindow(Marker marker);

        View getInfoContents(Marker marker);
    }

    static final float MIN_ZOOM = 2, MAX_ZOOM = 21;

    private final List<Marker> markers = new ArrayList<>();
    private final UiSettings uiSettings = new UiSettings(new Runnable() {
        @Override
        public void run() {
            if (view != null) view.onSettingsChanged();
        }
    });
    private ClusteringSettings clustering;
    private List<Marker> displayed;
    private float displayedZoom;
    private LatLng target = new LatLng(0, 0);
    private float zoom = MIN_ZOOM;
    private OnInfoWindowClickListener onInfoWindowClickListener;
    private InfoWindowAdapter infoWindowAdapter;
    private MapView view;

    public Marker addMarker(MarkerOptions options) {
        Marker marker = new Marker(options);
        markers.add(marker);
        changed();
        return marker;
    }

    /** The markers added, without the cluster markers. */
    public List<Marker> getMarkers() {
        return new ArrayList<>(markers);
    }

    public void clear() {
        markers.clear();
        changed();
    }

    public void moveCamera(CameraUpdate update) {
        target = update.getTarget();
        zoom = Math.max(MIN_ZOOM, Math.min(MAX_ZOOM, update.getZoom()));
        if (zoom != displayedZoom) displayed = null;
        if (view != null) view.onCameraChanged();
    }

    public void setClustering(ClusteringSettings clusteringSettings) {
        clustering = clusteringSettings;
        changed();
    }

    /**
     * Has an empty body here, whereas Google's map turns its my-location layer on or off.
     */
    public void setMyLocationEnabled(boolean enabled) {
    }

    public UiSettings getUiSettings() {
        return uiSettings;
    }

    public void setOnInfoWindowClickListener(OnInfoWindowClickListener listener) {
        onInfoWindowClickListener = listener;
    }

    public void setInfoWindowAdapter(InfoWindowAdapter adapter) {
        infoWindowAdapter = adapter;
    }

    private void changed() {
        displayed = null;
        if (view != null) view.onMarkersChanged();
    }

    void attach(MapView mapView) {
        view = mapView;
    }

    void detach(MapView mapView) {
        if (view == mapView) view = null;
    }

    LatLng getTarget() {
        return target;
    }

    float getZoom() {
        return zoom;
    }

    void setTarget(LatLng latLng) {
        target = latLng;
    }

    ClusteringSettings getClustering() {
        return clustering;
    }

    OnInfoWindowClickListener getOnInfoWindowClickListener() {
        return onInfoWindowClickListener;
    }

    InfoWindowAdapter getInfoWindowAdapter() {
        return infoWindowAdapter;
    }

    /** The markers as shown at the current zoom: plain markers and cluster markers. */
    List<Marker> getDisplayedMarkers() {
        if (displayed != null) return displayed;
        displayedZoom = zoom;
        if (clustering == null) return displayed = new ArrayList<>(markers);
        double cell = clustering.clusterSize / (256 * Math.pow(2, zoom));
        Map<String, List<Marker>> cells = new LinkedHashMap<>();
        List<Marker> result = new ArrayList<>();
        for (Marker m : markers) {
            if (m.getClusterGroup() < 0) {
                result.add(m);
                continue;
            }
            double[] p = MapView.project(m.getPosition());
            String key = m.getClusterGroup() + ":" + (long) Math.floor(p[0] / cell) + ":" + (long) Math.floor(p[1] / cell);
            List<Marker> list = cells.get(key);
            if (list == null) cells.put(key, list = new ArrayList<>());
            list.add(m);
        }
        for (List<Marker> list : cells.values()) {
            if (list.size() == 1) {
                result.add(list.get(0));
                continue;
            }
            double lat = 0, lng = 0;
            for (Marker m : list) {
                lat += m.getPosition().latitude;
                lng += m.getPosition().longitude;
            }
            ClusterOptions options = clustering.clusterOptionsProvider != null
                    ? clustering.clusterOptionsProvider.getClusterOptions(new ArrayList<>(list)) : null;
            result.add(new Marker(new LatLng(lat / list.size(), lng / list.size()), list, options != null ? options.icon : null));
        }
        return displayed = result;
    }
}
