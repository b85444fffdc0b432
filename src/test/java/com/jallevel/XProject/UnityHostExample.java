/*
 * Walks through one session as the game would: launch, answer the permission prompt, sign in, buy
 * and register push. It prints each step instead of asserting anything. At the end it lists every
 * message logged under the Unity tag and the first PushManager line.
 */
package com.jallevel.XProject;

import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowMediaPlayer;

/**
 * The start: Robolectric plays Android and launches MainActivity, the UnityPlayer stand-in plays the
 * engine, and this class plays the game's scripts. Run it with `mvn -B test -Dtest=UnityHostExample`.
 */
@RunWith(RobolectricTestRunner.class)
public class UnityHostExample {
    @Test
    public void play() {
        // a device reports start() on an idle player as an error instead of throwing
        ShadowMediaPlayer.setCreateListener((player, shadow) ->
                shadow.setInvalidStateBehavior(ShadowMediaPlayer.InvalidStateBehavior.EMULATE));
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();

        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        System.out.println("Permission dialog: " + shadowOf(dialog).getMessage());
        // Pressing the button only triggers the request, so the main looper is idled to run what
        // the click posted before the request is read.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        System.out.println("Requested with code " + request.requestCode + ": " + String.join(", ", request.requestedPermissions));
        // The permissions are granted on the shadow before the result is reported, so any check
        // made while handling the result sees them as granted. The zero-filled array reports each
        // one as PERMISSION_GRANTED.
        shadowOf(activity.getApplication()).grantPermissions(request.requestedPermissions);
        activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions,
                new int[request.requestedPermissions.length]);

        activity.login(1);
        System.out.println("isLogin: " + activity.isLogin());
        // ChannelSdk answers this purchase as unpaid, so the printed Unity log shows OnPayFailed.
        activity.buy("{\"productId\":\"gem_60\",\"price\":6}");
        activity.registerPush("player-1");

        System.out.println("Unity received:");
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("Unity")) {
            System.out.println("  " + item.msg);
        }
        // get(0) throws if registerPush logged nothing under PushManager.
        System.out.println("Push: " + ShadowLog.getLogsForTag("PushManager").get(0).msg);
    }
}
