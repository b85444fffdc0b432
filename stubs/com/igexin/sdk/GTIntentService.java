// Part of the working replacement of the push SDK (see PushManager): the base of the service that
// an app registers to receive the SDK's data.
package com.igexin.sdk;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public abstract class GTIntentService extends Service {
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
