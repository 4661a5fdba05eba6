// Stands in for Google Maps' com.google.android.gms.maps.GoogleMap (the maps stand-in: the real map
// never becomes ready under Robolectric, which has no Play services). It draws no tiles or marker
// icons; it keeps what the app sets (markers, camera, my-location layer, listeners, info window
// adapter) and calls the app back as the map does: "loaded" once its view is laid out, camera idle
// then (the first view settles) and after each move, a marker tap through the marker click listener and, unless consumed, the
// marker's info window, built by the adapter and shown as a view over the map; tapping that view
// calls the info window click listener. Taps are driven by clickMarker (a person's tap on a marker).
package com.google.android.gms.maps;

import android.graphics.Color;
import android.graphics.Typeface;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class GoogleMap {

    public interface OnMapLoadedCallback {
        void onMapLoaded();
    }

    public interface OnCameraIdleListener {
        void onCameraIdle();
    }

    public interface OnMarkerClickListener {
        boolean onMarkerClick(Marker marker);
    }

    public interface OnInfoWindowClickListener {
        void onInfoWindowClick(Marker marker);
    }

    public interface InfoWindowAdapter {
        View getInfoWindow(Marker marker);

        View getInfoContents(Marker marker);
    }

    private final FrameLayout mView;
    private final UiSettings mUiSettings = new UiSettings();
    private final List<Marker> mMarkers = new ArrayList<>();
    /** A new map shows the whole world. */
    private CameraPosition mCamera = new CameraPosition(new LatLng(0, 0), 0f);
    private boolean bMyLocationEnabled;
    private boolean bLoaded;

    private OnMapLoadedCallback mLoadedCallback;
    private OnCameraIdleListener mCameraIdleListener;
    private OnMarkerClickListener mMarkerClickListener;
    private OnInfoWindowClickListener mInfoWindowClickListener;
    private InfoWindowAdapter mInfoWindowAdapter;

    private Marker mInfoWindowMarker;
    private View mInfoWindow;

    /** Made by SupportMapFragment on its view. */
    GoogleMap(FrameLayout view) {
        mView = view;
        view.addOnLayoutChangeListener(new View.OnLayoutChangeListener() {
            @Override
            public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
                if (!bLoaded && right > left && bottom > top) {
                    bLoaded = true;
                    if (mLoadedCallback != null)
                        postLoaded(mLoadedCallback);
                    postCameraIdle();
                }
            }
        });
    }

    public UiSettings getUiSettings() {
        return mUiSettings;
    }

    public void setMyLocationEnabled(boolean enabled) {
        bMyLocationEnabled = enabled;
    }

    public boolean isMyLocationEnabled() {
        return bMyLocationEnabled;
    }

    public CameraPosition getCameraPosition() {
        return mCamera;
    }

    /** Moves at once; the camera idle listener hears of it afterwards, as on the map. */
    public void moveCamera(CameraUpdate update) {
        mCamera = update.resolve(mView.getWidth(), mView.getHeight(), mView.getResources().getDisplayMetrics().density);
        postCameraIdle();
    }

    private void postCameraIdle() {
        mView.post(new Runnable() {
            @Override
            public void run() {
                if (mCameraIdleListener != null)
                    mCameraIdleListener.onCameraIdle();
            }
        });
    }

    /** Called once the map has been laid out (at once, posted, when it already is). */
    public void setOnMapLoadedCallback(OnMapLoadedCallback callback) {
        mLoadedCallback = callback;
        if (bLoaded && callback != null)
            postLoaded(callback);
    }

    private void postLoaded(final OnMapLoadedCallback callback) {
        mView.post(new Runnable() {
            @Override
            public void run() {
                callback.onMapLoaded();
            }
        });
    }

    public void setOnCameraIdleListener(OnCameraIdleListener listener) {
        mCameraIdleListener = listener;
    }

    public void setOnMarkerClickListener(OnMarkerClickListener listener) {
        mMarkerClickListener = listener;
    }

    public void setOnInfoWindowClickListener(OnInfoWindowClickListener listener) {
        mInfoWindowClickListener = listener;
    }

    public void setInfoWindowAdapter(InfoWindowAdapter adapter) {
        mInfoWindowAdapter = adapter;
    }

    public Marker addMarker(MarkerOptions options) {
        Marker marker = new Marker(this, options);
        mMarkers.add(marker);
        return marker;
    }

    /** Marker.remove: takes the marker and its open info window off the map. */
    public void removeMarker(Marker marker) {
        mMarkers.remove(marker);
        if (marker == mInfoWindowMarker)
            hideInfoWindow();
    }

    /** The markers on the map, oldest first. */
    public List<Marker> getMarkers() {
        return Collections.unmodifiableList(new ArrayList<>(mMarkers));
    }

    /**
     * A tap on the marker: the marker click listener first; unless it consumes the tap, the camera
     * centres on the marker and its info window opens.
     *
     * @return whether the listener consumed the tap
     */
    public boolean clickMarker(Marker marker) {
        if (!mMarkers.contains(marker))
            throw new IllegalArgumentException("not on the map: " + marker.getPosition());
        if (mMarkerClickListener != null && mMarkerClickListener.onMarkerClick(marker))
            return true;
        moveCamera(CameraUpdateFactory.newLatLngZoom(marker.getPosition(), mCamera.zoom));
        showInfoWindow(marker);
        return false;
    }

    /**
     * The adapter's whole window, else its contents in a plain frame, else the default: title and
     * snippet (no title and no adapter view: no window).
     */
    private void showInfoWindow(final Marker marker) {
        hideInfoWindow();
        View window = mInfoWindowAdapter != null ? mInfoWindowAdapter.getInfoWindow(marker) : null;
        if (window == null) {
            View contents = mInfoWindowAdapter != null ? mInfoWindowAdapter.getInfoContents(marker) : null;
            if (contents == null) {
                if (marker.getTitle() == null)
                    return;
                contents = defaultContents(marker);
            }
            FrameLayout frame = new FrameLayout(mView.getContext());
            frame.setBackgroundColor(Color.WHITE);
            int pad = (int) (8 * mView.getResources().getDisplayMetrics().density);
            frame.setPadding(pad, pad, pad, pad);
            frame.addView(contents);
            window = frame;
        }
        window.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mInfoWindowClickListener != null)
                    mInfoWindowClickListener.onInfoWindowClick(marker);
            }
        });
        mView.addView(window, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT,
                FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        mInfoWindowMarker = marker;
        mInfoWindow = window;
    }

    private void hideInfoWindow() {
        if (mInfoWindow != null)
            mView.removeView(mInfoWindow);
        mInfoWindow = null;
        mInfoWindowMarker = null;
    }

    private View defaultContents(Marker marker) {
        LinearLayout box = new LinearLayout(mView.getContext());
        box.setOrientation(LinearLayout.VERTICAL);
        TextView title = new TextView(mView.getContext());
        title.setText(marker.getTitle());
        title.setTypeface(Typeface.DEFAULT_BOLD);
        title.setTextColor(Color.BLACK);
        box.addView(title);
        if (marker.getSnippet() != null) {
            TextView snippet = new TextView(mView.getContext());
            snippet.setText(marker.getSnippet());
            snippet.setTextColor(Color.DKGRAY);
            box.addView(snippet);
        }
        return box;
    }
}
