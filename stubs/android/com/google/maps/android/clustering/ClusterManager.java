// Stand-in for android-maps-utils ClusterManager: groups items on a screen grid at the camera's zoom and
// has its renderer put one pin per group or per item on the map.
package com.google.maps.android.clustering;

import android.content.Context;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.maps.android.MarkerManager;
import com.google.maps.android.clustering.view.DefaultClusterRenderer;
import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class ClusterManager<T extends ClusterItem> implements GoogleMap.OnCameraIdleListener, GoogleMap.OnMarkerClickListener {
    public interface OnClusterClickListener<T extends ClusterItem> { boolean onClusterClick(Cluster<T> cluster); }

    /** Items closer than this many screen pixels may share a pin. */
    private static final double GRID_PX = 100;
    private final GoogleMap map;
    private final MarkerManager markerManager;
    private final MarkerManager.Collection markerCollection;
    private final List<T> items = new ArrayList<>();
    private DefaultClusterRenderer<T> renderer;
    private OnClusterClickListener<T> clusterClickListener;
    private float clusteredZoom = Float.NaN;

    public ClusterManager(Context context, GoogleMap map) {
        this.map = map;
        markerManager = new MarkerManager(map);
        markerCollection = markerManager.newCollection();
        renderer = new DefaultClusterRenderer<>(context, map, this);
    }

    public MarkerManager getMarkerManager() { return markerManager; }

    /** The collection holding the pins of single items. */
    public MarkerManager.Collection getMarkerCollection() { return markerCollection; }

    public DefaultClusterRenderer<T> getRenderer() { return renderer; }

    public void setRenderer(DefaultClusterRenderer<T> renderer) { this.renderer = renderer; }

    public void setOnClusterClickListener(OnClusterClickListener<T> listener) { clusterClickListener = listener; }

    public void addItems(Collection<T> items) { this.items.addAll(items); }

    public void clearItems() { items.clear(); }

    /** Groups the items by grid cell at the current zoom and renders the groups. */
    public void cluster() {
        clusteredZoom = map.getCameraPosition().zoom;
        double cell = GRID_PX * 360 / (256 * Math.pow(2, clusteredZoom));
        Map<String, Cluster<T>> cells = new LinkedHashMap<>();
        for (T item : items) {
            LatLng p = item.getPosition();
            cells.computeIfAbsent(Math.floor(p.latitude / cell) + "," + Math.floor(p.longitude / cell), k -> new Cluster<>()).items.add(item);
        }
        renderer.render(cells.values());
    }

    /** Clusters again when the zoom changed since the last time. */
    @Override
    public void onCameraIdle() {
        if (map.getCameraPosition().zoom != clusteredZoom) cluster();
    }

    /** A click on a cluster's pin goes to the cluster click listener; other pins are left to the map. */
    @Override
    public boolean onMarkerClick(Marker marker) {
        Cluster<T> cluster = renderer.getCluster(marker);
        return cluster != null && clusterClickListener != null && clusterClickListener.onClusterClick(cluster);
    }
}
