// Stands in for android-maps-utils' com.google.maps.android.clustering.ClusterItem (the maps
// stand-in: the library draws on the real map, which never becomes ready under Robolectric).
package com.google.maps.android.clustering;

import com.google.android.gms.maps.model.LatLng;

public interface ClusterItem {
    LatLng getPosition();

    String getTitle();

    String getSnippet();
}
