// Stand-in for play-services-maps UiSettings: the map's control and gesture switches.
package com.google.android.gms.maps;

/**
 * Only stores each switch, which no map drawing follows; zoom controls start off here, unlike the
 * Maps SDK, where they start on.
 */
public class UiSettings {
    private boolean myLocationButton = true, zoomControls, mapToolbar = true, rotate = true, tilt = true, compass = true, scroll = true;

    public void setMyLocationButtonEnabled(boolean on) { myLocationButton = on; }
    public boolean isMyLocationButtonEnabled() { return myLocationButton; }
    public void setZoomControlsEnabled(boolean on) { zoomControls = on; }
    public boolean isZoomControlsEnabled() { return zoomControls; }
    public void setMapToolbarEnabled(boolean on) { mapToolbar = on; }
    public boolean isMapToolbarEnabled() { return mapToolbar; }
    public void setRotateGesturesEnabled(boolean on) { rotate = on; }
    public boolean isRotateGesturesEnabled() { return rotate; }
    public void setTiltGesturesEnabled(boolean on) { tilt = on; }
    public boolean isTiltGesturesEnabled() { return tilt; }
    public void setCompassEnabled(boolean on) { compass = on; }
    public boolean isCompassEnabled() { return compass; }
    public void setScrollGesturesEnabled(boolean on) { scroll = on; }
    public boolean isScrollGesturesEnabled() { return scroll; }
}
