/*
 * Checks MainActivity's device queries against values planted in Robolectric's shadows: the Wi-Fi
 * state and signal, which process is the main one, permission requests, device identifiers and the
 * update check. Each test launches through GameHost with no permissions granted, prepares the
 * shadow and then compares the activity's answer. Permission requests are read back from the
 * shadow activity and identified by request code.
 */
package com.jallevel.XProject;

import static android.Manifest.permission.READ_PHONE_STATE;
import static android.Manifest.permission.RECORD_AUDIO;
import static android.Manifest.permission.SYSTEM_ALERT_WINDOW;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.content.Context;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.provider.Settings;
import android.telephony.TelephonyManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowWifiInfo;

import java.util.Collections;

@RunWith(RobolectricTestRunner.class)
public class DeviceTest {
    @Test
    public void networkReportsWifiAndItsSignal() {
        MainActivity activity = GameHost.launch().get();
        WifiManager wifi = (WifiManager) GameHost.app().getSystemService(Context.WIFI_SERVICE);
        // A fresh WifiInfo carrying an RSSI of -61 becomes the connection info, so getNetworkRssi
        // can be compared with a known value.
        WifiInfo info = ShadowWifiInfo.newInstance();
        shadowOf(info).setRssi(-61);
        shadowOf(wifi).setConnectionInfo(info);

        wifi.setWifiEnabled(true);
        assertTrue(activity.isWifiOn());
        assertEquals(-61, activity.getNetworkRssi());
        wifi.setWifiEnabled(false);
        assertFalse(activity.isWifiOn());
        // With Wi-Fi off, the signal is expected to read 0 even though the connection info still
        // carries -61.
        assertEquals(0, activity.getNetworkRssi());
    }

    @Test
    public void mainProcessIsTheOneNamedAfterThePackage() {
        MainActivity activity = GameHost.launch().get();
        ActivityManager.RunningAppProcessInfo process = new ActivityManager.RunningAppProcessInfo();
        // Giving the entry this process's pid lets the activity find itself in the running list,
        // so only the name decides the answer.
        process.pid = android.os.Process.myPid();
        ActivityManager manager = (ActivityManager) GameHost.app().getSystemService(Context.ACTIVITY_SERVICE);

        // A name with a suffix after the package, as a :push child process has, must not count as
        // the main process.
        process.processName = activity.getPackageName() + ":push";
        shadowOf(manager).setProcesses(Collections.singletonList(process));
        assertFalse(activity.isMainProcess());
        process.processName = activity.getPackageName();
        assertTrue(activity.isMainProcess());
    }

    @Test
    public void permissionChecksAskForWhatIsMissing() {
        MainActivity activity = GameHost.launch().get();

        // Without the overlay permission the check answers false and requests it under code 3.
        // Audio recording is requested under code 1 with RECORD_AUDIO first, and after both are
        // granted both checks answer true.
        assertFalse(activity.check_permission_SYSTEM_ALERT_WINDOW());
        assertEquals(3, shadowOf(activity).getLastRequestedPermission().requestCode);
        assertFalse(activity.checkPermissionRecordAudio());
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        assertEquals(1, request.requestCode);
        assertEquals(RECORD_AUDIO, request.requestedPermissions[0]);

        shadowOf(GameHost.app()).grantPermissions(SYSTEM_ALERT_WINDOW, RECORD_AUDIO);
        assertTrue(activity.check_permission_SYSTEM_ALERT_WINDOW());
        assertTrue(activity.checkPermissionRecordAudio());
    }

    @Test
    public void deviceIdsComeFromTheDevice() {
        MainActivity activity = GameHost.launch().get();
        Settings.Secure.putString(activity.getContentResolver(), Settings.Secure.ANDROID_ID, "9774d56d682e549c");
        shadowOf((TelephonyManager) activity.getSystemService(Context.TELEPHONY_SERVICE)).setDeviceId("860000000000001");

        // getDeviceID is expected to return the ANDROID_ID from secure settings without asking for
        // any permission.
        assertEquals("9774d56d682e549c", activity.getDeviceID());
        // getDeviceId_2 reads the telephony device id only with READ_PHONE_STATE. Without it the
        // answer is empty and a request goes out under code 4; once the permission is granted, the
        // planted id comes back.
        assertEquals("", activity.getDeviceId_2());
        assertEquals(4, shadowOf(activity).getLastRequestedPermission().requestCode);
        shadowOf(GameHost.app()).grantPermissions(READ_PHONE_STATE);
        assertEquals("860000000000001", activity.getDeviceId_2());
    }

    @Test
    public void queryUpdateReachesTheUpdateService() {
        // The update query must reach LebianSdk, whose single log line records the no-update
        // answer.
        GameHost.launch().get().queryUpdate();

        assertEquals(Collections.singletonList("queryUpdate: no update"), GameHost.logs("LebianSdk"));
    }
}
