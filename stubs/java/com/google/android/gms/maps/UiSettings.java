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

    public boolean isZoomControlsEnabled() {
        return bZoomControls;
    }

    public void setMapToolbarEnabled(boolean enabled) {
        bMapToolbar = enabled;
    }

    public boolean isMapToolbarEnabled() {
        return bMapToolbar;
    }

    public void setMyLocationButtonEnabled(boolean enabled) {
        bMyLocationButton = enabled;
    }

    public boolean isMyLocationButtonEnabled() {
        return bMyLocationButton;
    }

    public void setScrollGesturesEnabled(boolean enabled) {
        bScrollGestures = enabled;
    }

    public boolean isScrollGesturesEnabled() {
        return bScrollGestures;
    }
}
