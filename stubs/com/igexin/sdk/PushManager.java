// Working replacement of the push SDK, with the calls the app makes: initialize gives this device
// a client id, registerPushIntentService starts the app's receiving service, bindAlias binds an
// account to the client id (logged), and setTag checks the client's tags under the SDK's rules and
// result codes (0 done, 20001 more than 200 tags, 20002 less than 1 s since the last call, 20006 an
// empty tag). No push server is reached.
package com.igexin.sdk;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.SystemClock;
import android.util.Log;

import java.util.UUID;

public class PushManager {
    private static final PushManager instance = new PushManager();

    private String clientId;
    private Long lastTagTime;

    public static PushManager getInstance() {
        return instance;
    }

    public void initialize(Context context, Class<? extends Service> userService) {
        if (clientId == null) {
            clientId = UUID.randomUUID().toString().replace("-", "");
        }
    }

    public void registerPushIntentService(Context context, Class<? extends GTIntentService> service) {
        context.startService(new Intent(context, service));
    }

    public boolean bindAlias(Context context, String alias) {
        if (clientId == null || alias == null || alias.isEmpty()) {
            return false;
        }
        Log.i("PushManager", "alias " + alias + " bound to " + clientId);
        return true;
    }

    public int setTag(Context context, Tag[] tags, String sn) {
        if (tags.length > 200) {
            return 20001;
        }
        for (Tag tag : tags) {
            if (tag.getName() == null || tag.getName().isEmpty()) {
                return 20006;
            }
        }
        long now = SystemClock.elapsedRealtime();
        if (lastTagTime != null && now - lastTagTime < 1000) {
            return 20002;
        }
        lastTagTime = now;
        return 0;
    }

    public String getClientid(Context context) {
        return clientId;
    }
}
