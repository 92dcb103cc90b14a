// Stand-in for the EasyLocation library, which is not served here; it works through Android's LocationManager.
package com.akhgupta.easylocation;

import android.Manifest;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Handler;
import android.provider.Settings;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;

public abstract class EasyLocationAppCompatActivity extends AppCompatActivity {

    private static final int PERMISSION_REQUEST_CODE = 7001;

    private EasyLocationRequest mRequest;
    private LocationManager mLocationManager;
    private String mProvider;
    private final Handler mHandler = new Handler();

    private final LocationListener mListener = new LocationListener() {
        @Override
        public void onLocationChanged(Location location) {
            deliver(location);
        }

        @Override
        public void onProviderEnabled(String provider) {
            onLocationProviderEnabled();
        }

        @Override
        public void onProviderDisabled(String provider) {
            onLocationProviderDisabled();
        }
    };

    private final Runnable mFallBack = () -> {
        Location last = mLocationManager.getLastKnownLocation(mProvider);
        if (last != null) {
            deliver(last);
        }
    };

    public abstract void onLocationPermissionGranted();

    public abstract void onLocationPermissionDenied();

    public abstract void onLocationReceived(Location location);

    public abstract void onLocationProviderEnabled();

    public abstract void onLocationProviderDisabled();

    protected void requestSingleLocationFix(EasyLocationRequest request) {

        mRequest = request;
        mLocationManager = (LocationManager) getSystemService(LOCATION_SERVICE);

        if (ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
            requestFix();
            return;
        }
        showDialog(request.permissionDialogTitle, request.permissionDialogMessage,
                request.permissionDialogPositiveButtonText, request.permissionDialogNegativeButtonText,
                (dialog, which) -> ActivityCompat.requestPermissions(this,
                        new String[]{Manifest.permission.ACCESS_FINE_LOCATION}, PERMISSION_REQUEST_CODE),
                (dialog, which) -> onLocationPermissionDenied());
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {

        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode != PERMISSION_REQUEST_CODE) {
            return;
        }
        if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            onLocationPermissionGranted();
            requestFix();
        } else {
            onLocationPermissionDenied();
        }
    }

    //Listens on the network provider, or on GPS when only GPS is on; asks to turn one on when none is
    @SuppressWarnings("MissingPermission")
    private void requestFix() {

        boolean networkOn = mLocationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
        mProvider = networkOn || !mLocationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)
                ? LocationManager.NETWORK_PROVIDER : LocationManager.GPS_PROVIDER;
        // This stub takes only the interval from the LocationRequest, uses a minimum distance of 0
        // and gets updates from LocationManager. The EasyLocation library instead hands the whole
        // LocationRequest, priority included, to Google Play Services' fused location provider.
        mLocationManager.requestLocationUpdates(mProvider, mRequest.locationRequest.getInterval(), 0, mListener);
        mHandler.postDelayed(mFallBack, mRequest.fallBackToLastLocationTime);

        if (!mLocationManager.isProviderEnabled(mProvider)) {
            showDialog(mRequest.settingsDialogTitle, mRequest.settingsDialogMessage,
                    mRequest.settingsDialogPositiveButtonText, mRequest.settingsDialogNegativeButtonText,
                    (dialog, which) -> startActivity(new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS)), null);
        }
    }

    private void showDialog(String title, String message, String yes, String no,
                            DialogInterface.OnClickListener onYes, DialogInterface.OnClickListener onNo) {
        new AlertDialog.Builder(this).setTitle(title).setMessage(message)
                .setPositiveButton(yes, onYes).setNegativeButton(no, onNo).show();
    }

    private void deliver(Location location) {
        mLocationManager.removeUpdates(mListener);
        mHandler.removeCallbacks(mFallBack);
        onLocationReceived(location);
    }
}
