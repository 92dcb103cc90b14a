// Stand-in for the EasyLocation library, which is not served here; it works through Android's LocationManager.
package com.akhgupta.easylocation;

import com.google.android.gms.location.LocationRequest;

public class EasyLocationRequest {

    LocationRequest locationRequest;
    long fallBackToLastLocationTime;
    String permissionDialogTitle;
    String permissionDialogMessage;
    String permissionDialogNegativeButtonText;
    String permissionDialogPositiveButtonText;
    String settingsDialogTitle;
    String settingsDialogMessage;
    String settingsDialogNegativeButtonText;
    String settingsDialogPositiveButtonText;
}
