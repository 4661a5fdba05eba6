// Stands in for Google Maps' com.google.android.gms.maps.SupportMapFragment (the maps stand-in: the
// real fragment's map never becomes ready under Robolectric, which has no Play services). Its view
// is a plain map-coloured area holding a stand-in GoogleMap; getMapAsync hands that map to the
// callback on the main thread once the view exists, as the real fragment does once its map is ready.
package com.google.android.gms.maps;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.fragment.app.Fragment;

import java.util.ArrayList;
import java.util.List;

public class SupportMapFragment extends Fragment {
    private GoogleMap mMap;
    private final List<OnMapReadyCallback> mWaiting = new ArrayList<>();

    public static SupportMapFragment newInstance() {
        return new SupportMapFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        FrameLayout view = new FrameLayout(inflater.getContext());
        view.setBackgroundColor(0xFFE5E3DF);
        mMap = new GoogleMap(view);
        for (OnMapReadyCallback callback : mWaiting)
            deliver(view, callback);
        mWaiting.clear();
        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        mMap = null;
    }

    public void getMapAsync(OnMapReadyCallback callback) {
        if (mMap != null)
            deliver(getView(), callback);
        else
            mWaiting.add(callback);
    }

    private void deliver(View view, final OnMapReadyCallback callback) {
        final GoogleMap map = mMap;
        view.post(new Runnable() {
            @Override
            public void run() {
                callback.onMapReady(map);
            }
        });
    }
}
