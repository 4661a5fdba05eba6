/*
 * Shows the auctions passed in the intent as clustered markers on a Google map and lets the user
 * pick one to return to the caller. setUp loads the list and adds a MapItem for each auction with
 * parseable coordinates, storing its index into the list. It then registers the listeners built in
 * the constructor. Tapping a single marker records the selected item, which the info window
 * adapter and info window click listener resolve back to its Auction. Tapping a cluster or the
 * not-shown button opens a list dialog instead. Every pick ends in goToDetails, which sets the
 * result and finishes the activity.
 */
package tallenix.tradepubs.template.auctiontime;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.Marker;
import com.google.maps.android.clustering.Cluster;
import com.google.maps.android.clustering.ClusterItem;
import com.google.maps.android.clustering.ClusterManager;

import java.util.ArrayList;
import java.util.List;

import tallenix.tradepubs.template.R;
import tallenix.tradepubs.template.activities.MapActivityBase;
import tallenix.tradepubs.template.classes.Auction;
import tallenix.tradepubs.template.classes.MyListDialog;
import tallenix.tradepubs.template.classes.Utils;
import tallenix.tradepubs.template.network.ImageDownloader;
import tallenix.tradepubs.template.views.CustomerClusterRenderer;

public class ATListingsMap extends MapActivityBase {
    /**
     * Full auction list from the intent; each MapItem.listIndex is a position in this list, so its
     * order must not change after setUp.
     */
    private List<Auction> lAuctions;
    /**
     * Auctions with a null or unparseable latitude or longitude, filled in setUp and listed by the
     * not-shown button.
     */
    private List<Auction> mNotShown;

    private ClusterManager<MapItem> mClusterManager;
    /**
     * Last single marker the user tapped; null until the first tap. Read by the info window
     * adapter and the info window click listener.
     */
    private MapItem mCurrentlySelectedItem;

    Marker startPerc;
    boolean bJustStarted = true;

    @BindView(R.id.btnListingsNotShown) Button btnListingsNotShown;

    ClusterManager.OnClusterItemClickListener mItemClick;

    ClusterManager.OnClusterClickListener<MapItem> mClusterOnCLick;
    ClusterManager.OnClusterInfoWindowClickListener<MapItem> mClusterItemWindowClicked;
    GoogleMap.OnInfoWindowClickListener mInfoWindowClickListener;
    GoogleMap.InfoWindowAdapter infoWindowAdapter;

    /**
     * Only builds the listener objects; setUp registers them, and they read lAuctions, so none may
     * fire before setUp has loaded it.
     */
    public ATListingsMap() {
        mItemClick = new ClusterManager.OnClusterItemClickListener() {

            @Override
            public boolean onClusterItemClick(ClusterItem item) {
                mCurrentlySelectedItem = (MapItem) item;
                // Returning false leaves the tap unconsumed, so the map's default handling still
                // opens the info window, whose contents are built from the item recorded just
                // above.
                return false;
            }
        };

        mClusterOnCLick = new ClusterManager.OnClusterClickListener<MapItem>() {

            @Override
            public boolean onClusterClick(Cluster<MapItem> cluster) {
                List<Auction> lClusterList = new ArrayList<Auction>();
                for (MapItem map : cluster.getItems()) {
                    // Maps each clustered item back to its Auction through the index stored when
                    // the item was added.
                    lClusterList.add(lAuctions.get(map.listIndex));
                }
                showListPopup(lClusterList);
                // Returning true consumes the cluster tap, so the list dialog replaces any default
                // map reaction.
                return true;
            }
        };

        mClusterItemWindowClicked = new ClusterManager.OnClusterInfoWindowClickListener<MapItem>() {
            @Override
            public void onClusterInfoWindowClick(Cluster<MapItem> cluster) {
                Auction auction = lAuctions.get(mCurrentlySelectedItem.listIndex);
                goToDetails(auction);
            }
        };

        mInfoWindowClickListener = new GoogleMap.OnInfoWindowClickListener() {
            @Override
            public void onInfoWindowClick(Marker marker) {
                // Ignores the tap when no single marker has been selected yet.
                if (mCurrentlySelectedItem != null) {
                    Auction auction = lAuctions.get(mCurrentlySelectedItem.listIndex);
                    goToDetails(auction);
                }
            }
        };

        infoWindowAdapter = new GoogleMap.InfoWindowAdapter() {
            @Override
            public View getInfoWindow(Marker marker) {
                // Returning null keeps the map's default window frame and makes the map call
                // getInfoContents for the inner view.
                return null;
            }

            @Override
            public View getInfoContents(Marker marker) {
                // Builds the view from the last tapped item; with no selection it returns null,
                // and the map falls back to its default contents.
                Auction auction = (mCurrentlySelectedItem != null) ? lAuctions.get(mCurrentlySelectedItem.listIndex) : null;
                View v = null;
                if (auction != null) {
                    v = getLayoutInflater().inflate(R.layout.auction_marker, null);
                    TextView tvTitle = (TextView) v.findViewById(R.id.yearmanumodel);
                    TextView tvLot = (TextView) v.findViewById(R.id.lotnumber);
                    TextView tvLocation = (TextView) v.findViewById(R.id.location);
                    tvTitle.setText(auction.sListingTitle);
                    tvLot.setText(auction.sLotNumber);
                    tvLocation.setText(auction.getMachineLocation());
                    ImageView img = (ImageView) v.findViewById(R.id.photo);
                    ProgressBar pg = (ProgressBar) v.findViewById(R.id.pbPhoto);
                    // Downloads the thumbnail only when a URL is present; otherwise the image is
                    // hidden with INVISIBLE, so it still takes its space in the layout.
                    if (auction.sThumbnailURL != null && !auction.sThumbnailURL.equals("")) {
                        ImageDownloader imgDownloader = new ImageDownloader(mContext);
                        imgDownloader.download(auction.sThumbnailURL, img, pg, false);
                    } else {
                        img.setVisibility(View.INVISIBLE);
                    }
                }
                return v;
            }
        };
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void setUp() {
        // The list arrives serialized under the key "auctions"; its positions become the listIndex
        // values below.
        lAuctions = (List<Auction>) mIntentBundle.getSerializable("auctions");
        mClusterManager = new ClusterManager<>(mContext, getMap());
        mClusterManager.setRenderer(new CustomerClusterRenderer<>(this, getMap(), mClusterManager));
        // ClusterManager handles camera idle, so markers are reclustered after each pan or zoom.
        getMap().setOnCameraIdleListener(mClusterManager);
        mNotShown = new ArrayList<>();
        boolean canShowAll = true;
        // An index loop, because the position i is stored in each MapItem.
        for (int i = 0; i < lAuctions.size(); i++) {
            Auction a = lAuctions.get(i);
            if (a.sLatitude != "" && a.sLatitude != null && a.sLongitude != "" && a.sLongitude != null) {
                try{
                    double latitude = Double.parseDouble(a.sLatitude);
                    double longitude = Double.parseDouble(a.sLongitude);
                    // The third argument is the auction's position in lAuctions, used later to
                    // look it back up.
                    MapItem offsetItem = new MapItem(latitude, longitude, i);
                    mClusterManager.addItem(offsetItem);
                } catch(Exception ex) {
                    mNotShown.add(a);
                    canShowAll = false;
                }
            } else {
                mNotShown.add(lAuctions.get(i));
                canShowAll = false;
            }
        }

        getMap().setOnMarkerClickListener(mClusterManager);
        getMap().setOnInfoWindowClickListener(mClusterManager);
        getMap().setInfoWindowAdapter(infoWindowAdapter);
        // GoogleMap keeps one info window click listener, so this call replaces the cluster
        // manager set two lines up, and info window taps reach mInfoWindowClickListener.
        getMap().setOnInfoWindowClickListener(mInfoWindowClickListener);
        mClusterManager.setOnClusterClickListener(mClusterOnCLick);
        mClusterManager.setOnClusterItemClickListener(mItemClick);

        // For example, with 10 auctions of which 3 lack usable coordinates, the button shows "3"
        // and a toast appears; with none missing, the button is removed from the layout.
        if (canShowAll == false) {
            btnListingsNotShown.setVisibility(View.VISIBLE);
            btnListingsNotShown.setText(String.valueOf(mNotShown.size()));
            Utils.ToastUser(this, "Not All Listings Shown", 1);
        } else {
            btnListingsNotShown.setVisibility(View.GONE);
        }
    }

    private void showListPopup(final List<Auction> lClusterList) {
        // For example, a list of 4 auctions gives the dialog title "4 Listings".
        String title = lClusterList.size() + " Listings";
        MyListDialog<List<Auction>> dialog = new MyListDialog<>(mContext, R.style.ZoomDialog,
                new MyListDialog.ListDialogController<List<Auction>>() {
                    @Override
                    public ListAdapter createAdapter(List<Auction> model) {
                        BaseAdapter baseAdapter = new BaseAdapter() {
                            @Override
                            public int getCount() {
                                // The adapter reads the list captured by showListPopup, so it
                                // shows exactly the auctions passed in.
                                return lClusterList.size();
                            }

                            @Override
                            public Object getItem(int position) {
                                return lClusterList.get(position);
                            }

                            @Override
                            public long getItemId(int position) {
                                // Every row reports id 0; selection works by position, not by id.
                                return 0;
                            }

                            @Override
                            public View getView(int position, View convertView, ViewGroup parent) {
                                // A new row view is inflated on every call; convertView is not
                                // reused.
                                View v = null;
                                Auction auction = lClusterList.get(position);
                                if (auction != null) {
                                    v = getLayoutInflater().inflate(R.layout.auction_marker, null);
                                    TextView tvTitle = (TextView) v.findViewById(R.id.yearmanumodel);
                                    TextView tvLot = (TextView) v.findViewById(R.id.lotnumber);
                                    TextView tvLocation = (TextView) v.findViewById(R.id.location);
                                    tvTitle.setText(auction.sListingTitle);
                                    tvLot.setText(auction.sLotNumber);
                                    tvLocation.setText(auction.getMachineLocation());
                                    ImageView img = (ImageView) v.findViewById(R.id.photo);
                                    ProgressBar pg = (ProgressBar) v.findViewById(R.id.pbPhoto);
                                    if (auction.sThumbnailURL != null && !auction.sThumbnailURL.equals("")) {
                                        ImageDownloader imgDownloader = new ImageDownloader(mContext);
                                        imgDownloader.download(auction.sThumbnailURL, img, pg, false);
                                    } else {
                                        img.setVisibility(View.INVISIBLE);
                                    }
                                }
                                return v;
                            }
                        };

                        return baseAdapter;
                    }

                    @Override
                    public List<Auction> request() {
                        // Hands the same captured list to the dialog as its model.
                        return lClusterList;
                    }

                    @Override
                    public void onItemSelected(List<Auction> models, int index) {
                        // Opens the tapped auction, which returns it to the caller and closes the
                        // map.
                        goToDetails(models.get(index));
                    }
                }, title, mContent
        );

        dialog.show();
    }

    /**
     * Overrides the base hook with an empty body, so this screen does nothing when it is invoked.
     */
    @Override
    protected void getUserLocation() {
    }

    /**
     * Sends the chosen auction back under the key "auction" with result code
     * AuctionsFragment.AUCTION_CHOSEN_FROM_MAP, then finishes, so the calling screen handles it in
     * its result callback.
     */
    private void goToDetails(Auction auction) {
        Intent i = new Intent();
        i.putExtra("auction", auction);
        setResult(AuctionsFragment.AUCTION_CHOSEN_FROM_MAP, i);
        finish();
    }

    @OnClick(R.id.btnListingsNotShown)
    public void showListingsNotOnMap() {
        showListPopup(mNotShown);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }
}
