package tallenix.tradepubs.template.activities;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.maps.android.clustering.Cluster;
import com.google.maps.android.clustering.ClusterManager;

import java.util.ArrayList;
import java.util.List;

import tallenix.tradepubs.template.R;
import tallenix.tradepubs.template.classes.Listing;
import tallenix.tradepubs.template.classes.ListingsHelper;
import tallenix.tradepubs.template.classes.MyListDialog;
import tallenix.tradepubs.template.classes.Utils;
import tallenix.tradepubs.template.network.ImageDownloader;
import tallenix.tradepubs.template.utilities.ApplicationData;
import tallenix.tradepubs.template.views.CustomerClusterRenderer;

/**
 * Shows the listings of the listings page as clustered map markers. Extras: "listingshelper" (the
 * page's ListingsHelper), "isAttachments", "sIndustry" and "sTitle". Tapping a marker opens its
 * info window, tapping the window (or a row of a tapped cluster's list) returns that listing under
 * "listing" with LISTING_CHOSEN_FROM_MAP and closes the map. Listings without usable coordinates
 * are listed from the "not shown" button.
 */
public class MapActivityV2 extends MapActivityBase {

    /**
     * The result code ListingsFragment.onActivityResult expects with a chosen listing.
     */
    private static final int LISTING_CHOSEN_FROM_MAP = 1101101;

    /**
     * Real listings of the page, without section headers and banner ads. MapItem.listIndex points
     * into this list.
     */
    private List<Listing> lListings;
    private List<Listing> mNotShown;
    private boolean bIsAttachments;
    private String sCurrencyCode;

    private ClusterManager<MapItem> mClusterManager;
    private CustomerClusterRenderer<MapItem> mRenderer;
    private Button btnListingsNotShown;

    @Override
    protected void setUp() {
        ListingsHelper listingsHelper = (ListingsHelper) mIntentBundle.getSerializable("listingshelper");
        bIsAttachments = mIntentBundle.getBoolean("isAttachments", false);
        sCurrencyCode = ApplicationData.getCurrencyCode(mContext);

        mClusterManager = new ClusterManager<>(mContext, getMap());
        mRenderer = new CustomerClusterRenderer<>(this, getMap(), mClusterManager);
        mClusterManager.setRenderer(mRenderer);

        lListings = new ArrayList<>();
        mNotShown = new ArrayList<>();
        List<LatLng> points = new ArrayList<>();

        if (listingsHelper != null) {
            for (Listing listing : listingsHelper.getlListings()) {
                if (listing == null || listing.bIsHeader || listing.bIsBannerAd)
                    continue;

                lListings.add(listing);
                LatLng position = getPosition(listing);
                if (position != null) {
                    mClusterManager.addItem(new MapItem(position.latitude, position.longitude, lListings.size() - 1,
                            getTitle(listing), getPriceText(listing)));
                    points.add(position);
                } else {
                    mNotShown.add(listing);
                }
            }
        }

        // The cluster manager reclusters whenever the camera stops, and routes marker and info
        // window clicks to the listeners below.
        getMap().setOnCameraIdleListener(mClusterManager);
        getMap().setOnMarkerClickListener(mClusterManager);
        getMap().setOnInfoWindowClickListener(mClusterManager);
        getMap().setInfoWindowAdapter(infoWindowAdapter);

        mClusterManager.setOnClusterClickListener(new ClusterManager.OnClusterClickListener<MapItem>() {
            @Override
            public boolean onClusterClick(Cluster<MapItem> cluster) {
                List<Listing> lClusterList = new ArrayList<>();
                for (MapItem item : cluster.getItems()) {
                    lClusterList.add(lListings.get(item.listIndex));
                }
                showListPopup(lClusterList);
                // Consumed, so the map does not also zoom or open a window.
                return true;
            }
        });
        mClusterManager.setOnClusterItemInfoWindowClickListener(new ClusterManager.OnClusterItemInfoWindowClickListener<MapItem>() {
            @Override
            public void onClusterItemInfoWindowClick(MapItem item) {
                if (item != null)
                    returnListing(lListings.get(item.listIndex));
            }
        });

        mClusterManager.cluster();
        zoomToFit(points);

        btnListingsNotShown = findViewById(R.id.btnListingsNotShown);
        if (mNotShown.isEmpty()) {
            btnListingsNotShown.setVisibility(View.GONE);
        } else {
            btnListingsNotShown.setVisibility(View.VISIBLE);
            // The button shows how many listings are missing from the map, e.g. "3".
            btnListingsNotShown.setText(String.valueOf(mNotShown.size()));
            btnListingsNotShown.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    showListPopup(mNotShown);
                }
            });
            Utils.ToastUser(this, "Not All Listings Shown", Toast.LENGTH_LONG);
        }
    }

    /**
     * Builds the window of a single listing's marker; cluster markers (no item) get the default.
     */
    private final GoogleMap.InfoWindowAdapter infoWindowAdapter = new GoogleMap.InfoWindowAdapter() {
        @Override
        public View getInfoWindow(Marker marker) {
            // null keeps the default frame and asks getInfoContents for the inside.
            return null;
        }

        @Override
        public View getInfoContents(Marker marker) {
            MapItem item = mRenderer.getClusterItem(marker);
            if (item == null)
                return null;
            return buildListingView(lListings.get(item.listIndex));
        }
    };

    /**
     * @return the listing's coordinates, or null when either is missing, not a number, or 0
     */
    private LatLng getPosition(Listing listing) {
        String sLatitude = listing.getLatitude().trim();
        String sLongitude = listing.getLongitude().trim();
        if (sLatitude.isEmpty() || sLongitude.isEmpty())
            return null;

        try {
            double latitude = Double.parseDouble(sLatitude);
            double longitude = Double.parseDouble(sLongitude);
            if (latitude == 0 && longitude == 0)
                return null;
            return new LatLng(latitude, longitude);
        } catch (NumberFormatException ex) {
            return null;
        }
    }

    private String getTitle(Listing listing) {
        // The getters turn null manufacturer and model into "", which the title method needs.
        listing.getManufacturer();
        listing.getModel();
        return listing.getYearManuModelTitle().trim();
    }

    /**
     * Same precedence as the listings rows: auction label, then the raw text for an empty or
     * "call" price, otherwise the price formatted in the user's currency.
     */
    private String getPriceText(Listing listing) {
        String sPrice = listing.Price == null ? "" : listing.Price;
        if ((listing.bAuctionTime || listing.IsBidCaller) && (listing.EventType == null || !listing.EventType.equals("Auction")))
            return getString(R.string.auction);
        if (sPrice.isEmpty() || sPrice.toUpperCase().contains("CALL"))
            return sPrice.toUpperCase();
        try {
            String sFormatted = Utils.formatPrice(sPrice, sCurrencyCode, true);
            return sFormatted != null ? sFormatted : sPrice;
        } catch (Exception ex) {
            // An unknown currency code or a price that isn't a number is shown as sent.
            return sPrice;
        }
    }

    /**
     * One listing as a row: title, price, location and thumbnail.
     */
    private View buildListingView(Listing listing) {
        View v = getLayoutInflater().inflate(R.layout.auction_marker, null);
        TextView tvTitle = (TextView) v.findViewById(R.id.yearmanumodel);
        TextView tvPrice = (TextView) v.findViewById(R.id.lotnumber);
        TextView tvLocation = (TextView) v.findViewById(R.id.location);
        ImageView img = (ImageView) v.findViewById(R.id.photo);
        ProgressBar pg = (ProgressBar) v.findViewById(R.id.pbPhoto);

        tvTitle.setText(getTitle(listing));
        tvPrice.setText(getPriceText(listing));
        if (listing.State == null)
            listing.State = "";
        tvLocation.setText(ListingsHelper.getListingsLocation(listing));

        if (listing.MainPhotoURL != null && !listing.MainPhotoURL.equals("")) {
            ImageDownloader imgDownloader = new ImageDownloader(mContext);
            imgDownloader.download(listing.MainPhotoURL, img, pg, false);
        } else {
            // INVISIBLE rather than GONE, so rows without a photo line up with the others.
            img.setVisibility(View.INVISIBLE);
            pg.setVisibility(View.GONE);
        }
        return v;
    }

    /**
     * Lists the given listings in a dialog titled with their count, e.g. "3 Listings"; choosing a
     * row returns that listing.
     */
    private void showListPopup(final List<Listing> lPopupList) {
        String title = lPopupList.size() + " Listings";
        MyListDialog<List<Listing>> dialog = new MyListDialog<>(mContext, R.style.ZoomDialog,
                new MyListDialog.ListDialogController<List<Listing>>() {
                    @Override
                    public ListAdapter createAdapter(final List<Listing> model) {
                        return new BaseAdapter() {
                            @Override
                            public int getCount() {
                                return model.size();
                            }

                            @Override
                            public Object getItem(int position) {
                                return model.get(position);
                            }

                            @Override
                            public long getItemId(int position) {
                                return model.get(position).ListingID;
                            }

                            @Override
                            public View getView(int position, View convertView, ViewGroup parent) {
                                return buildListingView(model.get(position));
                            }
                        };
                    }

                    @Override
                    public List<Listing> request() {
                        return lPopupList;
                    }

                    @Override
                    public void onItemSelected(List<Listing> models, int index) {
                        returnListing(models.get(index));
                    }
                }, title, mContent);

        dialog.show();
    }

    /**
     * Hands the listing back to the listings page and closes the map.
     */
    private void returnListing(Listing listing) {
        // The details screen reads the attachment flag and industry from the listing itself.
        if (bIsAttachments)
            listing.setbIsAttachment(true);
        if (listing.getsIndustry().isEmpty() && mIntentBundle.getString("sIndustry") != null)
            listing.setsIndustry(mIntentBundle.getString("sIndustry"));

        Intent data = new Intent();
        data.putExtra("listing", listing);
        setResult(LISTING_CHOSEN_FROM_MAP, data);
        finish();
    }
}
