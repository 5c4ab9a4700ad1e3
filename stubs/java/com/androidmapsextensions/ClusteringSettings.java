// Stand-in for com.androidmapsextensions.ClusteringSettings (Android Maps Extensions): turns
// clustering on for a map; clusterSize is the grid cell, in dp, within which markers are grouped.
package com.androidmapsextensions;

public class ClusteringSettings {
    ClusterOptionsProvider clusterOptionsProvider;
    boolean addMarkersDynamically;
    double clusterSize = 96;

    public ClusteringSettings clusterOptionsProvider(ClusterOptionsProvider provider) {
        clusterOptionsProvider = provider;
        return this;
    }

    /** Only the markers inside the visible area get a view. */
    public ClusteringSettings addMarkersDynamically(boolean addMarkersDynamically) {
        this.addMarkersDynamically = addMarkersDynamically;
        return this;
    }
}
