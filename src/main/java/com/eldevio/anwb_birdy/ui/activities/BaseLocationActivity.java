/*
 * Base for screens that need the device location: subclasses read mLastLocation, which is first
 * filled from the providers' last known fixes and then replaced by each listener update. onCreate
 * gets the LocationManager, and onStart starts updates when fine or coarse location is granted or
 * otherwise asks for it. onRequestPermissionsResult starts updates once permission is in place.
 * onStop unregisters the listener, so updates arrive only between onStart and onStop.
 * mPermissionAsked is a plain field, so it is reset when the activity is recreated.
 */
package com.eldevio.anwb_birdy.ui.activities;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;

/**
 * Keeps mLastLocation, the device's last known location from the framework LocationManager, up to
 * date while the screen is started. Asks once for the location permission when it is missing.
 */
public abstract class BaseLocationActivity extends BaseActivity implements LocationListener {

    /**
     * Only used to recognise this screen's answer in onRequestPermissionsResult.
     */
    private static final int REQUEST_LOCATION = 357;
    /**
     * All three providers are checked in turn; the newest fix wins whatever its provider.
     */
    private static final String[] PROVIDERS = {LocationManager.GPS_PROVIDER, LocationManager.NETWORK_PROVIDER, LocationManager.PASSIVE_PROVIDER};

    /**
     * Null until a location is known.
     */
    protected Location mLastLocation;

    private LocationManager mLocationManager;
    private boolean mPermissionAsked;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mLocationManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
    }

    @Override
    protected void onStart() {
        super.onStart();
        if (hasPermission()) {
            startLocationUpdates();
        } else if (!mPermissionAsked) {
            // Set before asking, so later onStart calls on this instance do not ask again, whether
            // the user granted or denied.
            mPermissionAsked = true;
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION}, REQUEST_LOCATION);
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        if (mLocationManager != null) {
            // Removing this listener ends its registrations with every provider at once, so the
            // next onStart can register again without duplicates.
            mLocationManager.removeUpdates(this);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Checks the current permission state instead of reading grantResults; granting only
        // coarse location is enough.
        if (requestCode == REQUEST_LOCATION && hasPermission()) {
            startLocationUpdates();
        }
    }

    /**
     * Fine or coarse location is enough.
     */
    private boolean hasPermission() {
        return ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED
                || ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED;
    }

    /**
     * Takes the newest last known fix of the enabled providers and listens for new ones.
     */
    private void startLocationUpdates() {
        if (mLocationManager == null) {
            return;
        }
        for (String provider : PROVIDERS) {
            try {
                if (mLocationManager.getAllProviders().contains(provider)) {
                    Location location = mLocationManager.getLastKnownLocation(provider);
                    // Keeps the fix with the larger timestamp: a GPS fix from time 1000 ms and a
                    // network fix from 5000 ms leave the network fix in mLastLocation.
                    if (location != null && (mLastLocation == null || location.getTime() > mLastLocation.getTime())) {
                        mLastLocation = location;
                    }
                    if (mLocationManager.isProviderEnabled(provider)) {
                        // Asks for an update at most every 60000 ms and only after the device
                        // moves 100 m, and only from enabled providers.
                        mLocationManager.requestLocationUpdates(provider, 60000, 100, this);
                    }
                }
            } catch (SecurityException e) {
                // Only coarse location granted: the GPS provider is not allowed.
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onLocationChanged(Location location) {
        // Any provider's update replaces the stored fix, with no comparison of time or accuracy.
        mLastLocation = location;
    }

    @Override
    public void onStatusChanged(String provider, int status, Bundle extras) {
    }

    @Override
    public void onProviderEnabled(String provider) {
    }

    @Override
    public void onProviderDisabled(String provider) {
    }
}
