// Stand-in for Google Play services (not served in any package registry and unable to run here),
// written only with the members this app calls.
package com.google.android.gms.common;

import android.content.Context;

public class GooglePlayServicesUtil {
    public static int isGooglePlayServicesAvailable(Context c) {
        // Always SUCCESS, ignoring the device, unlike the real check.
        return ConnectionResult.SUCCESS;
    }
}
