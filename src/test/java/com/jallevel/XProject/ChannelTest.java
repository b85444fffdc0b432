/*
 * Checks the bridge between the game's calls on MainActivity and the channel's answers, plus the
 * customer-service and payment helpers. Each test launches a fresh activity through GameHost and
 * reads Robolectric's captured log by tag: Unity for messages sent to the game, ChannelSdk for
 * submitted data and SDK_TAG for customer-service output. ChannelSdk signs in with a random
 * account and answers every payment as unpaid, so the expectations check the shape of the messages
 * rather than fixed values.
 */
package com.jallevel.XProject;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ChannelTest {
    @Test
    public void signInAndUnpaidBillingAnswerUnity() throws Exception {
        MainActivity activity = GameHost.launch().get();

        assertFalse(activity.isLogin());
        activity.login(1);
        assertTrue(activity.isLogin());
        activity.buy("{\"productId\":\"gem_60\"}");
        assertFalse(activity.applicationQuit());
        assertEquals(0, activity.getSDKType());
        activity.exitSDK();
        assertFalse(activity.isLogin());

        List<String> unity = GameHost.logs("Unity");
        // The sign-in answer is expected third in the Unity log, and the rest of the log is
        // compared exactly below.
        String login = unity.get(2);
        // Takes the text between the first '(' and the final ')', so SDKCallback.OnLogin({...})
        // gives {...}. Re-serialising that JSON must rebuild the logged line exactly, which checks
        // the format even though the account id is random.
        JSONObject account = new JSONObject(login.substring(login.indexOf('(') + 1, login.length() - 1));
        assertEquals("SDKCallback.OnLogin(" + account + ")", login);
        assertFalse(account.getString("accountId").isEmpty());
        // Each bridge call also logs its own name through OnLog. The purchase comes back as
        // OnPayFailed with the order string unchanged, because ChannelSdk never reports a payment
        // as paid.
        assertEquals(Arrays.asList("SDKCallback.OnLog(isLogin)", "SDKCallback.OnLog(buy)",
                "SDKCallback.OnPayFailed({\"productId\":\"gem_60\"})", "SDKCallback.OnLog(applicationQuit)",
                "SDKCallback.OnLog(getSDKType)", "SDKCallback.OnLog(exitSDK)", "SDKCallback.OnLogout()",
                "SDKCallback.OnLog(isLogin)"), unity.subList(3, unity.size()));
    }

    @Test
    public void submittedDataIsRoutedByType() {
        MainActivity activity = GameHost.launch().get();

        activity.submitExtendData("login_ret", "{\"accountId\":\"7\",\"account\":\"hero\"}");
        // Each login_ret submission is expected to update AccountID and Account from its JSON; the
        // second one has no account key and leaves Account at hero.
        assertEquals("7", activity.AccountID);
        assertEquals("hero", activity.Account);
        activity.submitExtendData("login_ret", "{\"accountId\":\"8\"}");
        assertEquals("8", activity.AccountID);
        assertEquals("hero", activity.Account);
        // openkf_ret and closekf_ret, even with an empty body, are expected not to reach the
        // channel, which is why the ChannelSdk log holds only three lines.
        activity.submitExtendData("openkf_ret", "{}");
        activity.submitExtendData("closekf_ret", "");
        activity.submitExtendData("levelup_ret", "{\"level\":2}");

        assertEquals(Arrays.asList("login_ret: {\"accountId\":\"7\",\"account\":\"hero\"}",
                "login_ret: {\"accountId\":\"8\"}", "levelup_ret: {\"level\":2}"), GameHost.logs("ChannelSdk"));
    }

    @Test
    public void customerServiceParsesOnlyForKnownChannels() {
        MainActivity activity = GameHost.launch().get();
        // With SDK_TYPE 0, none of these customer-service calls writes to SDK_TAG, not even for
        // text that is not JSON.
        activity.initkfSDK();
        activity.openKF("not json");
        activity.closeKF();
        assertTrue(GameHost.logs("SDK_TAG").isEmpty());

        // Puts SDK_TYPE into the package's meta-data held by the shadow package manager, so the
        // next getSDKType lookup sees channel 1.
        shadowOf(activity.getPackageManager()).getInternalMutablePackageInfo(activity.getPackageName())
                .applicationInfo.metaData.putInt("SDK_TYPE", 1);
        assertEquals(1, activity.getSDKType());
        activity.openKF("not json");
        // For channel 1 the same invalid text now yields exactly one SDK_TAG line.
        assertEquals(1, GameHost.logs("SDK_TAG").size());
    }

    @Test
    public void payHelpersShapeOrderIdsAndExtraInfo() throws Exception {
        // Expected shape: the given number and an underscore, then a dash-separated timestamp of a
        // four-digit field, five two-digit fields and three millisecond digits, then an underscore
        // and a 1 followed by one to four digits.
        assertTrue(MainActivity.makePayOrderId(21).matches("21_\\d{4}(-\\d\\d){5}-\\d{3}_1\\d{1,4}"));

        JSONObject info = new JSONObject(MainActivity.createPayExInfo("r1", null, "gem_60", "21"));
        assertEquals("r1", info.getString("roleId"));
        // A null server id leaves the serverId key out instead of storing a null value.
        assertFalse(info.has("serverId"));
        assertEquals("gem_60", info.getString("productId"));
        assertEquals("21", info.getString("sdk"));
    }
}
