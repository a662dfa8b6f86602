// Stand-in for Google Play services, which are not served here: they report themselves available.
package com.google.android.gms.common;

import android.content.Context;

public class GooglePlayServicesUtil {
    public static int isGooglePlayServicesAvailable(Context context) {
        // The context argument is ignored; the real library uses it to check what is installed on
        // the device.
        return ConnectionResult.SUCCESS;
    }
}
