/*
 * Checks what launching MainActivity sets up and how the permission prompt gates the rest of
 * start-up. A launch is expected to show the Unity player, clear the first-run flag, start
 * UnityNotificationService and set the Bugly app id. It then shows one dialog with a reason for
 * each missing permission, and confirming it requests those permissions under code 12. AppsFlyer
 * and the push service UnityGTIntentService follow after the prompt, or the push service starts at
 * once when nothing is missing. The last tests cover the Unity view's size across focus and
 * configuration changes, and the handling of a new intent.
 */
package com.jallevel.XProject;

import static android.Manifest.permission.GET_ACCOUNTS;
import static android.Manifest.permission.READ_PHONE_STATE;
import static android.Manifest.permission.WRITE_EXTERNAL_STORAGE;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Looper;
import android.view.ViewGroup;

import com.playground.cxzy.g.R;
import com.tencent.bugly.crashreport.CrashReport;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class LaunchTest {
    private static String text(int id) {
        return GameHost.app().getString(id);
    }

    /**
     * Asserts the dialog text and presses the positive button. It then idles the main looper so
     * anything the click posted has run, and returns the permission request that was produced,
     * which must use code 12.
     */
    private static ShadowActivity.PermissionsRequest confirmDialog(MainActivity activity, String reasons) {
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(reasons, shadowOf(dialog).getMessage().toString());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        assertEquals(12, request.requestCode);
        return request;
    }

    @Test
    public void launchShowsUnityAndAsksForEveryMissingPermission() {
        MainActivity activity = GameHost.launch().get();

        ViewGroup content = activity.findViewById(android.R.id.content);
        assertSame(activity.mUnityPlayer, content.getChildAt(0));
        // Launch is expected to store false under firstintoapp; the default of true would only be
        // read if nothing had been stored.
        assertFalse(GameHost.app().getSharedPreferences("myActivityName", 0).getBoolean("firstintoapp", true));
        assertEquals(UnityNotificationService.class.getName(),
                shadowOf(GameHost.app()).getNextStartedService().getComponent().getClassName());
        assertEquals("YOUR_BUGLY_APP_ID", CrashReport.getAppID());
        // AppsFlyer must not have started before the dialog is confirmed.
        assertTrue(GameHost.logs("AppsFlyer").isEmpty());

        // Reasons are joined by a blank line, one per missing permission and in the same order as
        // the permissions requested below.
        ShadowActivity.PermissionsRequest request = confirmDialog(activity, text(R.string.Permission_Dialog_dia1)
                + "\n\n" + text(R.string.Permission_Dialog_dia2) + "\n\n" + text(R.string.Permission_Dialog_dia3));
        assertArrayEquals(new String[] {READ_PHONE_STATE, GET_ACCOUNTS, WRITE_EXTERNAL_STORAGE}, request.requestedPermissions);
        // A zero-filled result array reports every permission as granted, since PERMISSION_GRANTED
        // is 0.
        activity.onRequestPermissionsResult(12, request.requestedPermissions, new int[3]);

        assertEquals(1, GameHost.logs("AppsFlyer").size());
        // getNextStartedService returns services in start order and removes each one, so after
        // UnityNotificationService the next service is the push service.
        assertEquals(UnityGTIntentService.class.getName(),
                shadowOf(GameHost.app()).getNextStartedService().getComponent().getClassName());
    }

    @Test
    public void onlyTheMissingPermissionsAndTheirReasonsAreAsked() {
        // With two of the three permissions already granted, only GET_ACCOUNTS and its reason, the
        // third text, remain. AppsFlyer is expected to be running after the confirmation alone,
        // before any permission result arrives.
        MainActivity activity = GameHost.launch(READ_PHONE_STATE, WRITE_EXTERNAL_STORAGE).get();

        ShadowActivity.PermissionsRequest request = confirmDialog(activity,
                text(R.string.Permission_Dialog_dia1) + "\n\n" + text(R.string.Permission_Dialog_dia3));
        assertArrayEquals(new String[] {GET_ACCOUNTS}, request.requestedPermissions);
        assertEquals(1, GameHost.logs("AppsFlyer").size());
    }

    @Test
    public void withEveryPermissionPushStartsWithoutDialog() {
        GameHost.launch(READ_PHONE_STATE, GET_ACCOUNTS, WRITE_EXTERNAL_STORAGE);

        assertNull(ShadowAlertDialog.getLatestAlertDialog());
        assertEquals(UnityGTIntentService.class.getName(),
                shadowOf(GameHost.app()).getNextStartedService().getComponent().getClassName());
    }

    @Test
    public void unityViewIsPinnedToItsSizeAtFirstFocus() {
        ActivityController<MainActivity> controller = GameHost.launch();
        MainActivity activity = controller.get();
        // The player is laid out landscape at the first focus and portrait at the second. After a
        // configuration change the layout params must still hold the first size, 800 by 480, so
        // later focus events do not resize the view.
        activity.mUnityPlayer.layout(0, 0, 800, 480);
        activity.onWindowFocusChanged(true);
        activity.mUnityPlayer.layout(0, 0, 480, 800);
        activity.onWindowFocusChanged(true);

        controller.configurationChange(new Configuration());

        assertEquals(800, activity.mUnityPlayer.getLayoutParams().width);
        assertEquals(480, activity.mUnityPlayer.getLayoutParams().height);
    }

    @Test
    public void newIntentBecomesTheActivitysIntent() {
        ActivityController<MainActivity> controller = GameHost.launch();
        Intent intent = new Intent("push");

        // The test expects the delivered Intent object itself to become the one getIntent returns.
        controller.newIntent(intent);

        assertSame(intent, controller.get().getIntent());
    }
}
