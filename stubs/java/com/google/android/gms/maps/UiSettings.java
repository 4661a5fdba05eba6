// Stands in for Google Maps' com.google.android.gms.maps.UiSettings (the maps stand-in): records the
// map controls the app turns on or off; the stand-in map draws no controls.
package com.google.android.gms.maps;

public final class UiSettings {
    private boolean bZoomControls = false;
    private boolean bMapToolbar = true;
    private boolean bMyLocationButton = true;
    private boolean bScrollGestures = true;

    public void setZoomControlsEnabled(boolean enabled) {
        bZoomControls = enabled;
    }

    public void setMapToolbarEnabled(boolean enabled) {
        bMapToolbar = enabled;
    }

    public void setMyLocationButtonEnabled(boolean enabled) {
        bMyLocationButton = enabled;
    }

    public void setScrollGesturesEnabled(boolean enabled) {
        bScrollGestures = enabled;
    }
}
