// Plain stand-in of Reyun's tracking SDK (an ad-attribution service): no tracking, only the device
// id, which is the one the device gives (Settings.Secure.ANDROID_ID).
package com.reyun.tracking.sdk;

import android.content.Context;
import android.provider.Settings;

public class Tracking {
    public static String getDeviceId(Context context) {
        return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
    }
}
