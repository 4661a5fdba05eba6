// Stands in for Google Maps' com.google.android.gms.maps.OnMapReadyCallback (the maps stand-in: the
// real map never becomes ready under Robolectric, which has no Play services).
package com.google.android.gms.maps;

public interface OnMapReadyCallback {
    void onMapReady(GoogleMap googleMap);
}
