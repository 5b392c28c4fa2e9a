// Stand-in for android-maps-utils 0.6 MarkerManager: keeps pins in collections and answers the map's info
// window requests with the adapter of the collection holding the pin.
package com.google.maps.android;

import android.view.View;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MarkerManager implements GoogleMap.InfoWindowAdapter {
    private final GoogleMap map;
    private final Map<Marker, Collection> owners = new HashMap<>();

    public MarkerManager(GoogleMap map) { this.map = map; }

    public Collection newCollection() { return new Collection(); }

    @Override
    public View getInfoWindow(Marker marker) {
        Collection c = owners.get(marker);
        return c == null || c.adapter == null ? null : c.adapter.getInfoWindow(marker);
    }

    @Override
    public View getInfoContents(Marker marker) {
        Collection c = owners.get(marker);
        return c == null || c.adapter == null ? null : c.adapter.getInfoContents(marker);
    }

    /** Pins added through it, with their own info window adapter. */
    public class Collection {
        private final List<Marker> markers = new ArrayList<>();
        private GoogleMap.InfoWindowAdapter adapter;

        public Marker addMarker(MarkerOptions options) {
            Marker marker = map.addMarker(options);
            markers.add(marker);
            owners.put(marker, this);
            return marker;
        }

        /** Takes its pins off the map. */
        public void clear() {
            for (Marker marker : markers) {
                marker.remove();
                owners.remove(marker);
            }
            markers.clear();
        }

        public void setOnInfoWindowAdapter(GoogleMap.InfoWindowAdapter adapter) { this.adapter = adapter; }
    }
}
