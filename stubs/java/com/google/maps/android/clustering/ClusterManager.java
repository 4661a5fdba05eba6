// Stands in for android-maps-utils' com.google.maps.android.clustering.ClusterManager (the maps
// stand-in: the library draws on the real map, which never becomes ready under Robolectric). It
// groups its items as the library's default distance-based algorithm does (items within 100 dp of
// a cluster's first item at the camera's whole zoom level join it, each item staying with the
// nearest), hands the groups to the renderer, reclusters when the camera stops at another zoom
// level, and routes marker and info window taps to the cluster or item listeners.
package com.google.maps.android.clustering;

import android.content.Context;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.maps.android.clustering.view.DefaultClusterRenderer;

import java.util.ArrayList;
import java.util.Collection;
import java.util.IdentityHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class ClusterManager<T extends ClusterItem> implements GoogleMap.OnCameraIdleListener,
        GoogleMap.OnMarkerClickListener, GoogleMap.OnInfoWindowClickListener {

    public interface OnClusterClickListener<T extends ClusterItem> {
        boolean onClusterClick(Cluster<T> cluster);
    }

    public interface OnClusterInfoWindowClickListener<T extends ClusterItem> {
        void onClusterInfoWindowClick(Cluster<T> cluster);
    }

    public interface OnClusterItemClickListener<T extends ClusterItem> {
        boolean onClusterItemClick(T item);
    }

    public interface OnClusterItemInfoWindowClickListener<T extends ClusterItem> {
        void onClusterItemInfoWindowClick(T item);
    }

    /** The library's grouping distance, in dp of the map at the zoom being clustered. */
    private static final int MAX_DISTANCE_AT_ZOOM = 100;

    private final GoogleMap mMap;
    private final List<T> mItems = new ArrayList<>();
    private DefaultClusterRenderer<T> mRenderer;
    private int nClusteredZoom = -1;

    private OnClusterClickListener<T> mClusterClickListener;
    private OnClusterItemClickListener<T> mItemClickListener;
    private OnClusterItemInfoWindowClickListener<T> mItemInfoWindowClickListener;

    public ClusterManager(Context context, GoogleMap map) {
        mMap = map;
        mRenderer = new DefaultClusterRenderer<>(context, map, this);
    }

    public void setRenderer(DefaultClusterRenderer<T> renderer) {
        mRenderer = renderer;
    }

    public boolean addItem(T item) {
        return mItems.add(item);
    }

    public void setOnClusterClickListener(OnClusterClickListener<T> listener) {
        mClusterClickListener = listener;
    }

    public void setOnClusterItemClickListener(OnClusterItemClickListener<T> listener) {
        mItemClickListener = listener;
    }

    public void setOnClusterItemInfoWindowClickListener(OnClusterItemInfoWindowClickListener<T> listener) {
        mItemInfoWindowClickListener = listener;
    }

    /** Groups the items for the camera's zoom and has the renderer draw the groups. */
    public void cluster() {
        nClusteredZoom = (int) mMap.getCameraPosition().zoom;
        mRenderer.onClustersChanged(group(nClusteredZoom));
    }

    @Override
    public void onCameraIdle() {
        if ((int) mMap.getCameraPosition().zoom != nClusteredZoom)
            cluster();
    }

    @Override
    public boolean onMarkerClick(Marker marker) {
        Cluster<T> cluster = mRenderer.getCluster(marker);
        if (cluster != null)
            return mClusterClickListener != null && mClusterClickListener.onClusterClick(cluster);
        T item = mRenderer.getClusterItem(marker);
        return item != null && mItemClickListener != null && mItemClickListener.onClusterItemClick(item);
    }

    @Override
    public void onInfoWindowClick(Marker marker) {
        T item = mRenderer.getClusterItem(marker);
        if (item != null && mItemInfoWindowClickListener != null)
            mItemInfoWindowClickListener.onClusterItemInfoWindowClick(item);
    }

    private Set<Cluster<T>> group(int zoom) {
        double span = MAX_DISTANCE_AT_ZOOM / Math.pow(2, zoom) / 256;
        Set<Cluster<T>> clusters = new LinkedHashSet<>();
        Map<T, Double> distances = new IdentityHashMap<>();
        Map<T, StaticCluster<T>> owners = new IdentityHashMap<>();
        for (T candidate : mItems) {
            if (distances.containsKey(candidate))
                continue;
            double[] centre = point(candidate.getPosition());
            List<T> near = new ArrayList<>();
            for (T item : mItems) {
                double[] p = point(item.getPosition());
                if (Math.abs(p[0] - centre[0]) <= span / 2 && Math.abs(p[1] - centre[1]) <= span / 2)
                    near.add(item);
            }
            StaticCluster<T> cluster = new StaticCluster<>(candidate.getPosition());
            clusters.add(cluster);
            for (T item : near) {
                double[] p = point(item.getPosition());
                double distance = (p[0] - centre[0]) * (p[0] - centre[0]) + (p[1] - centre[1]) * (p[1] - centre[1]);
                Double before = distances.get(item);
                if (before != null) {
                    if (before < distance)
                        continue;
                    owners.get(item).items.remove(item);
                }
                distances.put(item, distance);
                owners.put(item, cluster);
                cluster.items.add(item);
            }
        }
        return clusters;
    }

    /** Web Mercator position on a world 1 unit wide. */
    private static double[] point(LatLng position) {
        double sin = Math.sin(Math.toRadians(position.latitude));
        return new double[]{position.longitude / 360 + 0.5, 0.5 - Math.log((1 + sin) / (1 - sin)) / (4 * Math.PI)};
    }

    private static class StaticCluster<T extends ClusterItem> implements Cluster<T> {
        private final LatLng position;
        final List<T> items = new ArrayList<>();

        StaticCluster(LatLng position) {
            this.position = position;
        }

        @Override
        public LatLng getPosition() {
            return position;
        }

        @Override
        public Collection<T> getItems() {
            return items;
        }

        @Override
        public int getSize() {
            return items.size();
        }
    }
}
