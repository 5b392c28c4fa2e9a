// Stand-in for android-maps-utils ClusterItem, in the app's own variant: a crime report with a position.
package com.google.maps.android.clustering;

import com.google.android.gms.maps.model.LatLng;

public interface ClusterItem {
    LatLng getPosition();
    String getCrimeType();
    String getCrimeName();
    String getCrimeDate();
    int getResourceId();
    int positionIcon();
    String getCrimeTime();
    String getCrimeID();
}
