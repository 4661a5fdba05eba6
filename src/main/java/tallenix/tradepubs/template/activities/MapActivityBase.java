package tallenix.tradepubs.template.activities;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.View;
import android.widget.ProgressBar;

import androidx.core.app.ActivityCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.maps.android.clustering.ClusterItem;

import java.util.List;

import butterknife.ButterKnife;
import butterknife.Unbinder;

import tallenix.tradepubs.template.R;
import tallenix.tradepubs.template.classes.TitleBarHelper;
import tallenix.tradepubs.template.classes.Utils;
import tallenix.tradepubs.template.enums.AnalyticsViewType;
import tallenix.tradepubs.template.fragments.NavigationFragment;
import tallenix.tradepubs.template.fragments.TitleBarFragment;
import tallenix.tradepubs.template.helpers.AnalyticsHelper;
import tallenix.tradepubs.template.helpers.PermissionHelper;

/**
 * Base of the map screens: a title bar over a Google map (a SupportMapFragment placed in R.id.map)
 * with a progress bar until the map is ready. Once the map is ready the subclass fills it in
 * setUp(), then getUserLocation() turns on the my-location layer, asking for the location
 * permission first when it is missing.
 *
 * The screen's data is read from mIntentBundle. A caller may set it before starting the screen
 * (ATListingsMap gets its auction list that way); when the starting intent carries extras, they
 * replace it.
 */
public abstract class MapActivityBase extends FragmentActivity implements OnMapReadyCallback,
        TitleBarFragment.DefaultTitleBar {

    private static final String TITLEBAR_TAG = "titlebarfrag";
    private static final String MAP_TAG = "mapfrag";
    /**
     * Zoom used when only one point is to be shown, roughly a city and its surroundings.
     */
    private static final float SINGLE_POINT_ZOOM = 10f;
    /**
     * Space kept between the outermost markers and the map's edges, in dp.
     */
    private static final int BOUNDS_PADDING_DP = 48;

    /**
     * Static so a caller can hand over data too large for intent extras. It keeps its value
     * between screens, so each caller sets it (or passes extras) before every start.
     */
    public static Bundle mIntentBundle;

    protected Context mContext;
    /**
     * Passed to list dialogs so they can reset this screen's title bar when they close.
     */
    protected Utils.ContentController mContent;

    /**
     * Bound by MapActivityBase_ViewBinding; shown until the map is ready.
     */
    ProgressBar pbLoading;

    private GoogleMap mMap;
    private Unbinder mUnbinder;
    private boolean bAskedForLocation = false;

    /**
     * Fills the map. Runs once, when the map is ready; getMap() is non-null from here on.
     */
    protected abstract void setUp();

    /**
     * @return the map, or null until onMapReady has run
     */
    protected GoogleMap getMap() {
        return mMap;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = this;

        if (getIntent().getExtras() != null)
            mIntentBundle = getIntent().getExtras();

        // After the process was restarted the static bundle is gone and there is nothing to show.
        if (mIntentBundle == null) {
            finish();
            return;
        }

        setContentView(R.layout.map_activity);
        mUnbinder = ButterKnife.bind(this);
        mContent = new MapContentController();

        FragmentManager fm = getSupportFragmentManager();
        SupportMapFragment mapFragment;
        if (savedInstanceState == null) {
            mapFragment = SupportMapFragment.newInstance();
            fm.beginTransaction()
                    .add(R.id.titlebar_container, new TitleBarFragment(), TITLEBAR_TAG)
                    .replace(R.id.map, mapFragment, MAP_TAG)
                    .commit();
        } else {
            // The fragment manager restored both fragments in super.onCreate.
            mapFragment = (SupportMapFragment) fm.findFragmentByTag(MAP_TAG);
        }
        pbLoading.setVisibility(View.VISIBLE);
        mapFragment.getMapAsync(this);

        AnalyticsHelper.logView(AnalyticsViewType.MAP);
    }

    @Override
    public void onMapReady(GoogleMap googleMap) {
        mMap = googleMap;
        pbLoading.setVisibility(View.GONE);
        mMap.getUiSettings().setZoomControlsEnabled(true);
        mMap.getUiSettings().setMapToolbarEnabled(false);
        setUp();
        getUserLocation();
    }

    /**
     * Shows the user's position (the blue dot and the my-location button) when a location
     * permission is granted. Otherwise asks for it once per screen; the answer comes back through
     * onRequestPermissionsResult.
     */
    @SuppressLint("MissingPermission")
    protected void getUserLocation() {
        if (mMap == null)
            return;

        if (ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED
                || ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
            mMap.setMyLocationEnabled(true);
            mMap.getUiSettings().setMyLocationButtonEnabled(true);
        } else if (!bAskedForLocation) {
            bAskedForLocation = true;
            ActivityCompat.requestPermissions(this, PermissionHelper.LOCATION_PERMS, PermissionHelper.LOCATION_REQUEST);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        if (requestCode == PermissionHelper.LOCATION_REQUEST && grantResults.length > 0
                && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            getUserLocation();
        }
    }

    /**
     * Moves the camera so every point is in view: one point is centred at city zoom, several are
     * fitted with some padding once the map has been laid out (bounds need the map's size).
     */
    protected void zoomToFit(List<LatLng> points) {
        if (mMap == null || points == null || points.isEmpty())
            return;

        if (points.size() == 1) {
            mMap.moveCamera(CameraUpdateFactory.newLatLngZoom(points.get(0), SINGLE_POINT_ZOOM));
            return;
        }

        LatLngBounds.Builder builder = LatLngBounds.builder();
        for (LatLng point : points) {
            builder.include(point);
        }
        final LatLngBounds bounds = builder.build();
        final int padding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, BOUNDS_PADDING_DP,
                getResources().getDisplayMetrics());

        mMap.setOnMapLoadedCallback(new GoogleMap.OnMapLoadedCallback() {
            @Override
            public void onMapLoaded() {
                mMap.moveCamera(CameraUpdateFactory.newLatLngBounds(bounds, padding));
            }
        });
    }

    /**
     * Title from the "sTitle" entry of the screen's bundle, with a back button on the left.
     */
    @Override
    public TitleBarHelper getDefaultTitleBar() {
        TitleBarHelper helper = new TitleBarHelper();
        if (mIntentBundle != null)
            helper.setBarTitle(mIntentBundle.getString("sTitle"));

        helper.setLeftClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        helper.setLeftImage(getResources().getDrawable(R.drawable.back));
        helper.setLeftVisibility(View.VISIBLE);
        helper.setRightVisibility(View.GONE);
        return helper;
    }

    @Override
    protected void onDestroy() {
        if (mUnbinder != null) {
            mUnbinder.unbind();
            mUnbinder = null;
        }
        super.onDestroy();
    }

    private TitleBarFragment getTitleBarFragment() {
        return (TitleBarFragment) getSupportFragmentManager().findFragmentByTag(TITLEBAR_TAG);
    }

    /**
     * Content control for the dialogs and fragments opened over the map. Title bar calls go to this
     * screen's title bar, fragments are shown over the whole screen, and "nav scrolling" is the
     * map's panning.
     */
    private class MapContentController implements Utils.ContentController {

        @Override
        public void changeContent(Fragment fragment, String sTitle, NavigationFragment.NavItem currentItem, boolean back) {
            FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
            ft.setCustomAnimations(R.anim.fadein, R.anim.fadeout, R.anim.fadein, R.anim.fadeout);
            ft.replace(android.R.id.content, fragment, sTitle);
            if (back)
                ft.addToBackStack(sTitle);
            ft.commit();
        }

        @Override
        public void setNavScrolling(boolean bScrolling, boolean blockMenuClick) {
            if (mMap != null)
                mMap.getUiSettings().setScrollGesturesEnabled(bScrolling);
        }

        @Override
        public void setTitleBar(TitleBarHelper titleBar) {
            getTitleBarFragment().setCurrentTitleBar(titleBar);
        }

        @Override
        public void resetTitleBar() {
            getTitleBarFragment().resetCurrentTitleBar();
        }

        @Override
        public void updateTitleBar(TitleBarHelper titleBarHelper) {
            getTitleBarFragment().alterCurrentTitleBar(titleBarHelper);
        }

        @Override
        public void resetUserName() {
            // The map has no side menu; the title bar is the only place a name could show, so it
            // is redrawn from the default.
            getTitleBarFragment().resetCurrentTitleBar();
        }
    }

    /**
     * A map point for the cluster manager. listIndex is the position of the point's record in the
     * subclass's list, so clicks can be mapped back to it. Title and snippet show in the marker's
     * default info window.
     */
    public static class MapItem implements ClusterItem {
        public final int listIndex;
        private final LatLng mPosition;
        private final String mTitle;
        private final String mSnippet;

        public MapItem(double latitude, double longitude, int listIndex) {
            this(latitude, longitude, listIndex, null, null);
        }

        public MapItem(double latitude, double longitude, int listIndex, String title, String snippet) {
            this.mPosition = new LatLng(latitude, longitude);
            this.listIndex = listIndex;
            this.mTitle = title;
            this.mSnippet = snippet;
        }

        @Override
        public LatLng getPosition() {
            return mPosition;
        }

        @Override
        public String getTitle() {
            return mTitle;
        }

        @Override
        public String getSnippet() {
            return mSnippet;
        }
    }
}
