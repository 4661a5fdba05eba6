// Stands in for Google Maps' com.google.android.gms.maps.model.LatLng (the maps stand-in: the real
// map never becomes ready under Robolectric). A point in degrees: latitude clamped to [-90, 90],
// longitude wrapped to [-180, 180), as the library does.
package com.google.android.gms.maps.model;

public final class LatLng {
    public final double latitude;
    public final double longitude;

    public LatLng(double latitude, double longitude) {
        this.latitude = Math.max(-90.0, Math.min(90.0, latitude));
        this.longitude = -180.0 <= longitude && longitude < 180.0 ? longitude : ((longitude - 180.0) % 360.0 + 360.0) % 360.0 - 180.0;
    }

    @Override
    public String toString() {
        return "lat/lng: (" + latitude + "," + longitude + ")";
    }
}
