package com.jallevel.XProject;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.util.ArrayList;
import java.util.List;

/** Launches MainActivity as Android does and reads what Unity and the SDKs were handed. */
final class GameHost {
    static ActivityController<MainActivity> launch(String... granted) {
        // a device reports start() on an idle player as an error instead of throwing
        ShadowMediaPlayer.setCreateListener((player, shadow) ->
                shadow.setInvalidStateBehavior(ShadowMediaPlayer.InvalidStateBehavior.EMULATE));
        shadowOf(app()).grantPermissions(granted);
        return Robolectric.buildActivity(MainActivity.class).setup();
    }

    static Application app() {
        return RuntimeEnvironment.getApplication();
    }

    static List<String> logs(String tag) {
        List<String> messages = new ArrayList<>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(tag)) {
            messages.add(item.msg);
        }
        return messages;
    }

}
