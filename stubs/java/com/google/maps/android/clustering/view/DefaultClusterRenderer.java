// Stands in for android-maps-utils' com.google.maps.android.clustering.view.DefaultClusterRenderer
// (the maps stand-in). Each time the manager regroups, it replaces the map's markers: one marker
// for a group that shouldRenderAsCluster accepts (by default 4 or more items), otherwise one
// marker per item with the item's title and snippet. It remembers which marker stands for which
// group or item.
package com.google.maps.android.clustering.view;

import android.content.Context;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.maps.android.clustering.Cluster;
import com.google.maps.android.clustering.ClusterItem;
import com.google.maps.android.clustering.ClusterManager;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;

public class DefaultClusterRenderer<T extends ClusterItem> {
    private static final int MIN_CLUSTER_SIZE = 4;

    private final GoogleMap mMap;
    private final Map<Marker, Cluster<T>> mMarkerToCluster = new HashMap<>();
    private final Map<Marker, T> mMarkerToItem = new HashMap<>();

    public DefaultClusterRenderer(Context context, GoogleMap map, ClusterManager<T> clusterManager) {
        mMap = map;
    }

    protected boolean shouldRenderAsCluster(Cluster<T> cluster) {
        return cluster.getSize() >= MIN_CLUSTER_SIZE;
    }

    public void onClustersChanged(Set<? extends Cluster<T>> clusters) {
        for (Marker marker : mMarkerToCluster.keySet())
            marker.remove();
        for (Marker marker : mMarkerToItem.keySet())
            marker.remove();
        mMarkerToCluster.clear();
        mMarkerToItem.clear();

        for (Cluster<T> cluster : clusters) {
            if (shouldRenderAsCluster(cluster)) {
                mMarkerToCluster.put(mMap.addMarker(new MarkerOptions().position(cluster.getPosition())), cluster);
                continue;
            }
            for (T item : cluster.getItems()) {
                MarkerOptions options = new MarkerOptions().position(item.getPosition());
                if (item.getTitle() != null && item.getSnippet() != null)
                    options.title(item.getTitle()).snippet(item.getSnippet());
                else if (item.getTitle() != null)
                    options.title(item.getTitle());
                else if (item.getSnippet() != null)
                    options.title(item.getSnippet());
                mMarkerToItem.put(mMap.addMarker(options), item);
            }
        }
    }

    public Cluster<T> getCluster(Marker marker) {
        return mMarkerToCluster.get(marker);
    }

    public T getClusterItem(Marker marker) {
        return mMarkerToItem.get(marker);
    }
}
