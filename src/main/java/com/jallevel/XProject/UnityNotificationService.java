package com.jallevel.XProject;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

/**
 * The app's own background service: MainActivity starts it and gives it to the push SDK.
 */
public class UnityNotificationService extends Service {
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
