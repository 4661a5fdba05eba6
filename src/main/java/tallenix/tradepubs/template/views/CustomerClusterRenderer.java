/*
 * Map clustering renderer that draws any group of two or more markers as a cluster and shows a
 * lone marker on its own.
 */
package tallenix.tradepubs.template.views;

import android.content.Context;

import com.google.android.gms.maps.GoogleMap;
import com.google.maps.android.clustering.Cluster;
import com.google.maps.android.clustering.ClusterItem;
import com.google.maps.android.clustering.ClusterManager;
import com.google.maps.android.clustering.view.DefaultClusterRenderer;

public class CustomerClusterRenderer<T extends ClusterItem> extends DefaultClusterRenderer<T> {

  /**
   * Hands the map and cluster manager to the library renderer, which does all the drawing; only
   * the cluster threshold is changed here.
   */
  public CustomerClusterRenderer(Context context, GoogleMap map,
                                 ClusterManager clusterManager) {
    super(context, map, clusterManager);
  }

  @Override
  protected boolean shouldRenderAsCluster(Cluster<T> cluster) {
      // Always render clusters with more than 1 item.
	  return cluster.getSize() > 1;
  }
}
