// Stands in for Google Maps' com.google.android.gms.maps.CameraUpdate (the maps stand-in): a camera
// move, turned into a position by GoogleMap.moveCamera. Bounds are fitted on the Web Mercator
// world (256 dp wide at zoom 0, twice as wide at each zoom level), as the library fits them.
package com.google.android.gms.maps;

import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;

public final class CameraUpdate {
    static final float MAX_ZOOM = 21f;

    private final LatLng target;
    private final float zoom;
    private final LatLngBounds bounds;
    private final int padding;

    CameraUpdate(LatLng target, float zoom, LatLngBounds bounds, int padding) {
        this.target = target;
        this.zoom = zoom;
        this.bounds = bounds;
        this.padding = padding;
    }

    /** The camera position this update gives on a map of the given size in pixels. */
    CameraPosition resolve(int width, int height, float density) {
        if (bounds == null)
            return new CameraPosition(target, Math.max(0f, Math.min(MAX_ZOOM, zoom)));
        if (width == 0 || height == 0)
            throw new IllegalStateException("Map size can't be 0. Most likely, layout has not yet occured for the map view.");

        double west = x(bounds.southwest.longitude), east = x(bounds.northeast.longitude);
        double north = y(bounds.northeast.latitude), south = y(bounds.southwest.latitude);
        double worldAtZoom0 = 256 * density;
        double zoomX = log2(Math.max(1, width - 2 * padding) / (worldAtZoom0 * (east - west)));
        double zoomY = log2(Math.max(1, height - 2 * padding) / (worldAtZoom0 * (south - north)));
        float fitted = (float) Math.max(0, Math.min(MAX_ZOOM, Math.min(zoomX, zoomY)));
        return new CameraPosition(new LatLng(latitude((north + south) / 2), ((west + east) / 2) * 360 - 180), fitted);
    }

    /** Web Mercator x of a longitude, 0 (180° W) to 1 (180° E). */
    private static double x(double longitude) {
        return (longitude + 180) / 360;
    }

    /** Web Mercator y of a latitude, 0 at the top of the world to 1 at the bottom. */
    private static double y(double latitude) {
        double sin = Math.sin(Math.toRadians(latitude));
        return 0.5 - Math.log((1 + sin) / (1 - sin)) / (4 * Math.PI);
    }

    private static double latitude(double y) {
        return Math.toDegrees(Math.atan(Math.sinh(Math.PI * (1 - 2 * y))));
    }

    /** log2 of the ratio; a zero-wide span (one point) gives +infinity, clamped to the maximum zoom. */
    private static double log2(double ratio) {
        return Math.log(ratio) / Math.log(2);
    }
}
