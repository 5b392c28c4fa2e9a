// Stand-in for android-maps-utils DefaultClusterRenderer: puts a pin on the map per cluster (when it
// should show as one) or per item, letting subclasses dress each pin first.
package com.google.maps.android.clustering.view;

import android.content.Context;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.maps.android.MarkerManager;
import com.google.maps.android.clustering.Cluster;
import com.google.maps.android.clustering.ClusterItem;
import com.google.maps.android.clustering.ClusterManager;
import java.util.Collection;
import java.util.HashMap;
import java.util.Map;

public class DefaultClusterRenderer<T extends ClusterItem> {
    private final ClusterManager<T> clusterManager;
    private final MarkerManager.Collection clusterMarkers;
    private final Map<Marker, Cluster<T>> clusters = new HashMap<>();

    public DefaultClusterRenderer(Context context, GoogleMap map, ClusterManager<T> clusterManager) {
        this.clusterManager = clusterManager;
        clusterMarkers = clusterManager.getMarkerManager().newCollection();
    }

    /** A group of two or more items shows as one pin. */
    protected boolean shouldRenderAsCluster(Cluster<T> cluster) { return cluster.getSize() > 1; }

    protected void onBeforeClusterItemRendered(T item, MarkerOptions markerOptions) {}

    protected void onBeforeClusterRendered(Cluster<T> cluster, MarkerOptions markerOptions) {}

    protected void onClusterItemRendered(T clusterItem, Marker marker) {}

    /** Replaces the pins of the last clustering with those of [clusters]. */
    public void render(Collection<Cluster<T>> clusters) {
        MarkerManager.Collection itemMarkers = clusterManager.getMarkerCollection();
        itemMarkers.clear();
        clusterMarkers.clear();
        this.clusters.clear();
        for (Cluster<T> cluster : clusters) {
            if (shouldRenderAsCluster(cluster)) {
                MarkerOptions options = new MarkerOptions().position(cluster.getPosition());
                onBeforeClusterRendered(cluster, options);
                this.clusters.put(clusterMarkers.addMarker(options), cluster);
            } else {
                for (T item : cluster.getItems()) {
                    MarkerOptions options = new MarkerOptions().position(item.getPosition());
                    onBeforeClusterItemRendered(item, options);
                    onClusterItemRendered(item, itemMarkers.addMarker(options));
                }
            }
        }
    }

    /** The cluster shown by [marker], or null for an item's pin. */
    public Cluster<T> getCluster(Marker marker) { return clusters.get(marker); }
}
