/*
 * Finds the device's location through LocationManager and exposes it as a scaled point plus a map
 * marker. The constructor fetches the location service, an empty Criteria and a PermissionHelper.
 * getUserLocation picks a provider for the wanted accuracy, reads the last known fix, fills
 * locationPoint and marker, and caches this helper in loc. The other methods give lighter access
 * to the provider, the last fix and the location settings, and share the provider and
 * locationManager fields with getUserLocation.
 */
package tallenix.tradepubs.template.helpers;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.location.Criteria;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.text.TextUtils;

import androidx.core.app.ActivityCompat;

import tallenix.tradepubs.template.R;
import tallenix.tradepubs.template.classes.LocationPoint;

public class LocationHelper
{
    //Properties
    public LocationPoint locationPoint;

    /**
     * Creates the point lazily, so it returns a point even before any location was found or after
     * setLocationPoint(null).
     */
    public LocationPoint getLocationPoint()
    {
        if (locationPoint == null)
            locationPoint = new LocationPoint();

        return locationPoint;
    }
    public void setLocationPoint(LocationPoint locationPoint)
    {
        this.locationPoint = locationPoint;
    }

    public Criteria criteria;
    public LocationManager locationManager;
    public Context context;
    public String provider;
    public Location location;
    public Drawable marker;
    public PermissionHelper permissionHelper;

    public LocationHelper(Context context)
    {
        this.context = context;
        this.criteria = new Criteria();
        this.locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        this.permissionHelper = new PermissionHelper(context);
    }

    /* LocationListener
     Receives location updates requested by getUserLocation; the callbacks do nothing.
      */
    LocationListener locationListener = new LocationListener() {
        @Override
        public void onLocationChanged(Location location) {

        }
        @Override
        public void onProviderDisabled(String provider) {

        }
        @Override
        public void onProviderEnabled(String provider) {

        }
        @Override
        public void onStatusChanged(String provider, int status, Bundle extras) {

        }
    };

    /**
     * Set to this helper by the first getUserLocation call that has both permissions; while it is
     * set, later calls return it without reading the location again.
     */
    public LocationHelper loc;

    /**
     * Needs both fine and coarse permission; without them it returns loc, which is null before any
     * successful call. accuratePref goes to Criteria.setAccuracy, and only enabled providers are
     * considered. With no provider, location becomes null but loc is still set, so the cached
     * result holds no location.
     */
    public LocationHelper getUserLocation(int accuratePref){
        if (ActivityCompat.checkSelfPermission(this.context, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED &&
                ActivityCompat.checkSelfPermission(this.context, Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
            if (this.loc == null) {
                criteria.setAccuracy(accuratePref);
                provider = locationManager.getBestProvider(criteria, true);
                if (provider == null) {
                    this.location = null;
                } else if (locationManager.getLastKnownLocation(provider) == null) {
                    // Briefly registers for updates every 1000 ms with no minimum distance and
                    // removes them after the immediate re-read, which can still return null
                    // because no update has arrived yet.
                    locationManager.requestLocationUpdates(provider, 1000, 0f, locationListener);
                    this.location = locationManager.getLastKnownLocation(provider);
                    locationManager.removeUpdates(locationListener);
                } else {
                    this.location = locationManager.getLastKnownLocation(provider);
                }

                if (this.location != null) {
                    // Stores degrees scaled by a million; for example, latitude 51.5 becomes
                    // 51500000.0.
                    this.getLocationPoint().setLatitudeE6(this.location.getLatitude() * 1E6);
                    this.getLocationPoint().setLongitudeE6(this.location.getLongitude() * 1E6);
                    this.marker = context.getResources().getDrawable(R.drawable.pin_clocation);
                    // Centres the marker on its anchor point: a 40×60 drawable gets bounds from
                    // (-20, -30) to (20, 30).
                    this.marker.setBounds(-marker.getIntrinsicWidth() / 2, -marker.getIntrinsicHeight() / 2,
                            marker.getIntrinsicWidth() / 2, marker.getIntrinsicHeight() / 2);
                }
                loc = this;
            }
            return loc;
        }
        return loc;
    }

    @SuppressLint("MissingPermission")
    public String getBestProvider(){
        if(locationManager != null){
            // Unlike getUserLocation, this also considers disabled providers, because enabledOnly
            // is false.
            this.provider = locationManager.getBestProvider(criteria, false);
        }else{
            locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
            this.provider = locationManager.getBestProvider(criteria, false);
        }

        return this.provider;
    }

    @SuppressLint("MissingPermission")
    public Location getLastKnownLocation(){
        if(ActivityCompat.checkSelfPermission(this.context, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED &&
                ActivityCompat.checkSelfPermission(this.context, Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED){
            return locationManager.getLastKnownLocation(getProvider());
        }else{
            return null;
        }

    }

    @SuppressLint("MissingPermission")
    public String getProvider(){
        if (this.provider == null || this.provider.isEmpty()) {
            this.getBestProvider();
        }
        return this.provider;
    }

    @SuppressLint("MissingPermission")
    public LocationManager getService(){
        // Fetches the service again on each call and replaces the shared field that the other
        // methods use.
        locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        return locationManager;
    }

    public boolean isLocationEnabled(Context context) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT){
            try {
                // Any failure reading the mode, such as a missing setting, is treated as disabled
                // below.
                int locationMode = Settings.Secure.getInt(context.getContentResolver(), Settings.Secure.LOCATION_MODE);
                return locationMode != Settings.Secure.LOCATION_MODE_OFF;

            } catch (Exception e) {
                e.printStackTrace();
                return false;
            }
        }else {
            // Before KitKat, location counts as enabled when the list of allowed providers is
            // non-empty.
            String locationProviders = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.LOCATION_PROVIDERS_ALLOWED);
            return !TextUtils.isEmpty(locationProviders);
        }
    }

    public boolean canGetCoordinates(Location location) {
        // A zero latitude or longitude counts as no coordinates, so a fix exactly on the equator
        // or the prime meridian returns false.
        if (location != null) {
            return location.getLatitude() != 0 && location.getLongitude() != 0;
        } else {
            return false;
        }
    }

}
