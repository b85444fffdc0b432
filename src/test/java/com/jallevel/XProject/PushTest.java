/*
 * Checks the push wrappers after a launch with every start-up permission granted, in which the
 * push service starts without a prompt. MainActivity's private getToken_GT and setTag_GT are
 * called through Robolectric's ReflectionHelpers. Results are read from the PushManager, TPush and
 * GT_PUSH log tags.
 */
package com.jallevel.XProject;

import static android.Manifest.permission.GET_ACCOUNTS;
import static android.Manifest.permission.READ_PHONE_STATE;
import static android.Manifest.permission.WRITE_EXTERNAL_STORAGE;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowSystemClock;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

import java.time.Duration;
import java.util.Arrays;
import java.util.Collections;
import java.util.stream.Collectors;

@RunWith(RobolectricTestRunner.class)
public class PushTest {
    @Test
    public void registerPushBindsTheAccountToThisDevicesClientId() {
        MainActivity activity = GameHost.launch(READ_PHONE_STATE, GET_ACCOUNTS, WRITE_EXTERNAL_STORAGE).get();

        activity.registerPush("10086");
        activity.setPushTag("vip");
        activity.deletePushTag("vip");

        // The client id is read after registering, and the alias line must name that same id,
        // which shows the account is bound to this device's client id.
        String clientId = ReflectionHelpers.callInstanceMethod(activity, "getToken_GT");
        assertNotNull(clientId);
        assertEquals(Collections.singletonList("alias 10086 bound to " + clientId), GameHost.logs("PushManager"));
        // getPushID is expected to stay 0 here.
        assertEquals(0, activity.getPushID());
        assertEquals(Arrays.asList("setPushTag：vip", "deletePushTag：vip"), GameHost.logs("TPush"));
    }

    @Test
    public void setTagReportsEachResultOfThePushSdk() {
        MainActivity activity = GameHost.launch(READ_PHONE_STATE, GET_ACCOUNTS, WRITE_EXTERNAL_STORAGE).get();
        // 201 tags joined by ';' is one more than the 200 allowed.
        String tooMany = String.join(";", Collections.nCopies(201, "t"));

        // The order matters: an empty list, too many tags, a valid pair, then c straight away,
        // still within the same second as the previous call.
        for (String tags : new String[] {"", tooMany, "a;b", "c"}) {
            ReflectionHelpers.callInstanceMethod(activity, "setTag_GT", ClassParameter.from(String.class, tags));
        }
        // Robolectric's clock moves only when the test advances it, so moving it one second is
        // what makes the repeated c call no longer too soon.
        ShadowSystemClock.advanceBy(Duration.ofSeconds(1));
        ReflectionHelpers.callInstanceMethod(activity, "setTag_GT", ClassParameter.from(String.class, "c"));

        // Only the setTag result lines are compared; the four calls and the retry give five
        // results in call order.
        assertEquals(Arrays.asList("setTag result = 接口调用失败, tag 为空",
                "setTag result = 接口调用失败, tag数量过大, 最大不能超过200个",
                "setTag result = 接口调用成功",
                "setTag result = 接口调用失败, 频率过快, 两次间隔应大于1s",
                "setTag result = 接口调用成功"), GameHost.logs("GT_PUSH").stream()
                .filter(m -> m.startsWith("setTag result")).collect(Collectors.toList()));
    }
}
