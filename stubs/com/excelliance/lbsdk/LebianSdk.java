// Plain stand-in of the update service: no update server is reached, and every query is answered
// through the callback with "no update".
package com.excelliance.lbsdk;

import android.content.Context;
import android.util.Log;

public class LebianSdk {
    public static final int NO_UPDATE = 0;

    public static void queryUpdate(Context context, IQueryUpdateCallback callback, String params) {
        Log.d("LebianSdk", "queryUpdate: no update");
        callback.onUpdateResult(NO_UPDATE);
    }
}
