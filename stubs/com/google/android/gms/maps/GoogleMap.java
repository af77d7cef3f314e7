// Stand-in for Play services' Google Maps, which renders through Google Play services that these
// machines lack. The map keeps its camera position and the markers it is given, and reports each
// camera move to its listeners, so the app's own map logic (picked position, markers, moves) runs;
// it draws no tiles.
package com.google.android.gms.maps;

import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import java.util.ArrayList;
import java.util.List;

public class GoogleMap {

    /** Deprecated in the library but still there: told of every camera change. */
    public interface OnCameraChangeListener {
        void onCameraChange(CameraPosition position);
    }

    /** Told of a tap on a marker; true when it handled the tap. */
    public interface OnMarkerClickListener {
        boolean onMarkerClick(Marker marker);
    }

    private CameraPosition cameraPosition = new CameraPosition(new LatLng(0, 0), 2f, 0f, 0f);
    private final List<Marker> markers = new ArrayList<>();
    private final UiSettings uiSettings = new UiSettings();
    private boolean myLocationEnabled;
    private OnCameraChangeListener cameraChangeListener;
    private OnMarkerClickListener markerClickListener;

    GoogleMap() {}

    public final CameraPosition getCameraPosition() {
        return cameraPosition;
    }

    public final void moveCamera(CameraUpdate update) {
        cameraPosition = update.applyTo(cameraPosition);
        if (cameraChangeListener != null) cameraChangeListener.onCameraChange(cameraPosition);
    }

    /** Moves at once: there is no screen to animate on. */
    public final void animateCamera(CameraUpdate update) {
        moveCamera(update);
    }

    public final Marker addMarker(MarkerOptions options) {
        Marker marker = new Marker(options.getPosition(), options.getTitle());
        markers.add(marker);
        return marker;
    }

    public final void clear() {
        markers.clear();
    }

    public final UiSettings getUiSettings() {
        return uiSettings;
    }

    public final boolean isMyLocationEnabled() {
        return myLocationEnabled;
    }

    public final void setMyLocationEnabled(boolean enabled) {
        myLocationEnabled = enabled;
    }

    public final void setOnCameraChangeListener(OnCameraChangeListener listener) {
        cameraChangeListener = listener;
    }

    public final void setOnMarkerClickListener(OnMarkerClickListener listener) {
        markerClickListener = listener;
    }

    /**
     * A tap at (x, y) on a panel of the given size in pixels: the marker drawn nearest the tap
     * within the touch radius is clicked. Positions follow the Web Mercator projection of the
     * camera (its target at the centre, 256 dp tiles at its zoom).
     */
    final void onTap(float x, float y, int width, int height, float density) {
        if (markerClickListener == null) return;
        double scale = 256 * density * Math.pow(2, cameraPosition.zoom);
        double cx = mercatorX(cameraPosition.target.longitude) * scale, cy = mercatorY(cameraPosition.target.latitude) * scale;
        Marker nearest = null;
        double best = 24 * density;
        for (Marker marker : markers) {
            double mx = mercatorX(marker.getPosition().longitude) * scale - cx + width / 2.0;
            double my = mercatorY(marker.getPosition().latitude) * scale - cy + height / 2.0;
            double distance = Math.hypot(mx - x, my - y);
            if (distance <= best) {
                best = distance;
                nearest = marker;
            }
        }
        if (nearest != null) markerClickListener.onMarkerClick(nearest);
    }

    private static double mercatorX(double longitude) {
        return (longitude + 180) / 360;
    }

    private static double mercatorY(double latitude) {
        double sin = Math.sin(Math.toRadians(latitude));
        return 0.5 - Math.log((1 + sin) / (1 - sin)) / (4 * Math.PI);
    }
}
