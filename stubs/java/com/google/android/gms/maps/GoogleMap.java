/*
 * Stand-in for the Google Maps GoogleMap: shows the camera and the markers as text rows in its
 * MapView. Map type, layers and zoom controls have no text form and are not kept.
 */
package com.google.android.gms.maps;

import android.widget.TextView;

import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;

public class GoogleMap {
    public static final int MAP_TYPE_NORMAL = 1;

    private final MapView view;
    private final TextView cameraText;
    private final UiSettings uiSettings = new UiSettings();
    private OnInfoWindowClickListener infoWindowClickListener;

    public interface OnInfoWindowClickListener {
        void onInfoWindowClick(Marker marker);
    }

    GoogleMap(MapView view) {
        this.view = view;
        cameraText = new TextView(view.getContext());
        view.addView(cameraText);
    }

    public void setMapType(int type) {
    }

    public void setTrafficEnabled(boolean enabled) {
    }

    /**
     * This stub always returns false, whereas the real setIndoorEnabled can return true when
     * indoor maps get enabled.
     */
    public boolean setIndoorEnabled(boolean enabled) {
        return false;
    }

    public void setBuildingsEnabled(boolean enabled) {
    }

    public UiSettings getUiSettings() {
        return uiSettings;
    }

    public Marker addMarker(MarkerOptions options) {
        final Marker marker = new Marker();
        TextView markerText = new TextView(view.getContext());
        markerText.setText(options.getTitle() + "\n" + options.getSnippet());
        // A click on the marker's text row fires the listener directly, whereas the real map fires
        // it only when the user taps an info window opened from a marker.
        markerText.setOnClickListener(v -> {
            if (infoWindowClickListener != null) infoWindowClickListener.onInfoWindowClick(marker);
        });
        view.addView(markerText);
        return marker;
    }

    public void moveCamera(CameraUpdate update) {
        LatLng target = update.target;
        cameraText.setText(target.latitude + ", " + target.longitude + " (zoom " + update.zoom + ")");
    }

    public void setOnInfoWindowClickListener(OnInfoWindowClickListener listener) {
        infoWindowClickListener = listener;
    }
}
