// Stand-in for the EasyLocation library, which is not served here; it works through Android's LocationManager.
package com.akhgupta.easylocation;

import com.google.android.gms.location.LocationRequest;

/**
 * Gathers the location request, the fallback time and the permission and settings dialog texts
 * through chained setters that each return this; build hands back this same object as the finished
 * request.
 */
public class EasyLocationRequestBuilder extends EasyLocationRequest {

    public EasyLocationRequestBuilder setLocationRequest(LocationRequest locationRequest) {
        this.locationRequest = locationRequest;
        return this;
    }

    //How long to wait for a fix, in ms, before the last known location is handed on instead
    public EasyLocationRequestBuilder setFallBackToLastLocationTime(long fallBackToLastLocationTime) {
        this.fallBackToLastLocationTime = fallBackToLastLocationTime;
        return this;
    }

    public EasyLocationRequestBuilder setLocationPermissionDialogTitle(String title) {
        permissionDialogTitle = title;
        return this;
    }

    public EasyLocationRequestBuilder setLocationPermissionDialogMessage(String message) {
        permissionDialogMessage = message;
        return this;
    }

    public EasyLocationRequestBuilder setLocationPermissionDialogNegativeButtonText(String text) {
        permissionDialogNegativeButtonText = text;
        return this;
    }

    public EasyLocationRequestBuilder setLocationPermissionDialogPositiveButtonText(String text) {
        permissionDialogPositiveButtonText = text;
        return this;
    }

    public EasyLocationRequestBuilder setLocationSettingsDialogTitle(String title) {
        settingsDialogTitle = title;
        return this;
    }

    public EasyLocationRequestBuilder setLocationSettingsDialogMessage(String message) {
        settingsDialogMessage = message;
        return this;
    }

    public EasyLocationRequestBuilder setLocationSettingsDialogNegativeButtonText(String text) {
        settingsDialogNegativeButtonText = text;
        return this;
    }

    public EasyLocationRequestBuilder setLocationSettingsDialogPositiveButtonText(String text) {
        settingsDialogPositiveButtonText = text;
        return this;
    }

    public EasyLocationRequest build() {
        return this;
    }
}
