// Stand-in for play-services-maps GoogleMap: keeps pins, camera, style, settings and listeners; draws nothing.
package com.google.android.gms.maps;

import android.os.Handler;
import android.os.Looper;
import android.view.View;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MapStyleOptions;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import java.util.ArrayList;
import java.util.List;
import org.json.JSONArray;
import org.json.JSONException;

public class GoogleMap {
    public interface OnCameraIdleListener { void onCameraIdle(); }
    public interface OnCameraChangeListener { void onCameraChange(CameraPosition position); }
    public interface OnMarkerClickListener { boolean onMarkerClick(Marker marker); }
    public interface OnInfoWindowClickListener { void onInfoWindowClick(Marker marker); }
    public interface InfoWindowAdapter {
        View getInfoWindow(Marker marker);
        View getInfoContents(Marker marker);
    }

    private final List<Marker> markers = new ArrayList<>();
    private final UiSettings uiSettings = new UiSettings();
    private CameraPosition camera = new CameraPosition(new LatLng(0, 0), 2f);
    private float minZoom = 2f, maxZoom = 21f;
    private boolean myLocationEnabled, buildingsEnabled = true, movePending;
    private MapStyleOptions style;
    private View infoWindow;
    private OnCameraIdleListener idleListener;
    private OnCameraChangeListener changeListener;
    private OnMarkerClickListener markerClickListener;
    private OnInfoWindowClickListener infoWindowClickListener;
    private InfoWindowAdapter infoWindowAdapter;
    /** The map fragment's view; its size fits a camera to bounds. */
    View view;

    /** Adds a pin; it stays until removed or the map is cleared. */
    public Marker addMarker(MarkerOptions options) {
        Marker marker = new Marker(options, markers);
        markers.add(marker);
        return marker;
    }

    /** The pins now on the map, oldest first. */
    public List<Marker> getMarkers() { return new ArrayList<>(markers); }

    public void clear() { markers.clear(); }

    public CameraPosition getCameraPosition() { return camera; }

    public void moveCamera(CameraUpdate update) { setCamera(update.movedFrom(camera, view)); }

    /** Moves at once; the change is told to the listeners as after any move. */
    public void animateCamera(CameraUpdate update) { moveCamera(update); }

    /**
     * Sets the camera within the zoom limits; once the moves of this turn are done the change and
     * idle listeners hear of it on the main looper, as after a real move.
     */
    private void setCamera(CameraPosition to) {
        camera = new CameraPosition(to.target, Math.max(minZoom, Math.min(maxZoom, to.zoom)));
        if (movePending) return;
        movePending = true;
        new Handler(Looper.getMainLooper()).post(() -> {
            movePending = false;
            if (changeListener != null) changeListener.onCameraChange(camera);
            if (idleListener != null) idleListener.onCameraIdle();
        });
    }

    public void setMinZoomPreference(float zoom) {
        minZoom = zoom;
        if (camera.zoom < zoom) setCamera(camera);
    }

    public void setMaxZoomPreference(float zoom) {
        maxZoom = zoom;
        if (camera.zoom > zoom) setCamera(camera);
    }

    public float getMinZoomLevel() { return minZoom; }

    public float getMaxZoomLevel() { return maxZoom; }

    /** Takes a style if its JSON is an array of rules (null clears it); false if it does not parse. */
    public boolean setMapStyle(MapStyleOptions options) {
        try {
            if (options != null) new JSONArray(options.getJson());
            style = options;
            return true;
        } catch (JSONException e) {
            return false;
        }
    }

    public MapStyleOptions getMapStyle() { return style; }

    public UiSettings getUiSettings() { return uiSettings; }

    public boolean isMyLocationEnabled() { return myLocationEnabled; }

    public void setMyLocationEnabled(boolean enabled) { myLocationEnabled = enabled; }

    public boolean isBuildingsEnabled() { return buildingsEnabled; }

    public void setBuildingsEnabled(boolean enabled) { buildingsEnabled = enabled; }

    public void setOnCameraIdleListener(OnCameraIdleListener listener) { idleListener = listener; }

    public void setOnCameraChangeListener(OnCameraChangeListener listener) { changeListener = listener; }

    public void setOnMarkerClickListener(OnMarkerClickListener listener) { markerClickListener = listener; }

    public void setOnInfoWindowClickListener(OnInfoWindowClickListener listener) { infoWindowClickListener = listener; }

    public void setInfoWindowAdapter(InfoWindowAdapter adapter) { infoWindowAdapter = adapter; }

    /**
     * A tap on a pin: the click listener gets it; unless it returns true the map centres on the pin
     * and opens its info window (the adapter's view, see getInfoWindow). Returns the listener's answer.
     */
    public boolean clickMarker(Marker marker) {
        if (markerClickListener != null && markerClickListener.onMarkerClick(marker)) return true;
        setCamera(new CameraPosition(marker.getPosition(), camera.zoom));
        infoWindow = infoWindowAdapter == null ? null : infoWindowAdapter.getInfoWindow(marker);
        if (infoWindow == null && infoWindowAdapter != null) infoWindow = infoWindowAdapter.getInfoContents(marker);
        return false;
    }

    /** The info window opened by the last clickMarker, or null. */
    public View getInfoWindow() { return infoWindow; }

    /** A tap on the info window of a pin. */
    public void clickInfoWindow(Marker marker) {
        if (infoWindowClickListener != null) infoWindowClickListener.onInfoWindowClick(marker);
    }
}
