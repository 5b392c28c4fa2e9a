// Stand-in for android-maps-utils Cluster: items shown under one pin.
package com.google.maps.android.clustering;

import com.google.android.gms.maps.model.LatLng;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public class Cluster<T extends ClusterItem> {
    final List<T> items = new ArrayList<>();

    public Collection<T> getItems() { return items; }

    public int getSize() { return items.size(); }

    /** The mean position of the items. */
    public LatLng getPosition() {
        double lat = 0, lng = 0;
        for (T item : items) {
            lat += item.getPosition().latitude;
            lng += item.getPosition().longitude;
        }
        return new LatLng(lat / items.size(), lng / items.size());
    }
}
