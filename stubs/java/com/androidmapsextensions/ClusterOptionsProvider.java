// Stand-in for com.androidmapsextensions.ClusterOptionsProvider (Android Maps Extensions): gives the
// look of the cluster marker made for the given markers.
package com.androidmapsextensions;

import java.util.List;

public interface ClusterOptionsProvider {
    ClusterOptions getClusterOptions(List<Marker> markers);
}
