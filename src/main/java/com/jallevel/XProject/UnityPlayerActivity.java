/*
 * Hosts the Unity player as the whole content view and gives the game's scripts public methods to
 * sign in, buy, sign out, submit data and read build or device facts. Sign-in, buying, sign-out
 * and data submission are passed to one ChannelSdk. Its listener turns each answer into a
 * UnitySendMessage call on the SDKCallback object and keeps mLogin in step, so isLogin reflects
 * the latest login or logout answer. onCreate builds the player and makes it the content view
 * before AppsFlyer starts.
 */
package com.jallevel.XProject;

import android.app.Activity;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.util.Log;

import com.appsflyer.AppsFlyerLib;
import com.reyun.tracking.sdk.Tracking;
import com.unity3d.player.UnityPlayer;

import org.json.JSONException;
import org.json.JSONObject;

import channel.ChannelSdk;

/**
 * Shows the Unity player and bridges the game's scripts to the channel's sign-in and billing SDK,
 * whose answers reach Unity through Unity3DCallback.
 */
public class UnityPlayerActivity extends Activity {
    protected UnityPlayer mUnityPlayer;

    /**
     * Set true only by an onLogin answer and false only by an onLogout answer, so it is false
     * before any sign-in.
     */
    private boolean mLogin = false;

    /**
     * Created by the field initializer, so the listener already exists when onCreate runs; every
     * answer from the channel reaches Unity through these three callbacks.
     */
    private final ChannelSdk mChannel = new ChannelSdk(new ChannelSdk.Listener() {
        @Override
        public void onLogin(String accountId, String account) {
            mLogin = true;
            // The game receives one JSON string with the keys accountId and account; if a put
            // throws, that key is left out but the message is still sent.
            JSONObject answer = new JSONObject();
            try {
                answer.put("accountId", accountId);
                answer.put("account", account);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            Unity3DCallback.sendToUnity("OnLogin", answer.toString());
        }

        @Override
        public void onPay(String order, boolean paid) {
            // Success and failure go to two different Unity methods, and each carries the order
            // string the channel hands back, so the game can tell which purchase was answered.
            Unity3DCallback.sendToUnity(paid ? "OnPaySuccess" : "OnPayFailed", order);
        }

        @Override
        public void onLogout() {
            mLogin = false;
            Unity3DCallback.sendToUnity("OnLogout", "");
        }
    });

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The player takes this activity as its context and is set as the content view before
        // anything else starts.
        mUnityPlayer = new UnityPlayer(this);
        setContentView(mUnityPlayer);
        OnCreateAppsFlyer();
    }

    public void OnCreateAppsFlyer() {
        InitAppsFlyer();
    }

    public void InitAppsFlyer() {
        // init must come before start on the shared AppsFlyerLib instance, and both get the
        // application context rather than the activity.
        AppsFlyerLib.getInstance().init("YOUR_APPSFLYER_DEV_KEY", null, getApplicationContext());
        AppsFlyerLib.getInstance().start(getApplicationContext());
        Log.i("AppsFlyer", "started");
    }

    protected int getAppIcon() {
        return getApplicationInfo().icon;
    }

    public void login(int loginType) {
        mChannel.login(loginType);
    }

    public boolean isLogin() {
        return mLogin;
    }

    /**
     * The JSON order is passed on unparsed; the result comes back through onPay, not as a return
     * value.
     */
    public void buy(String jsonString) {
        mChannel.pay(jsonString);
    }

    public void exitSDK() {
        mChannel.logout();
    }

    /**
     * Whether the channel shows its own exit dialog; when it does not, the game shows its own.
     */
    public boolean applicationQuit() {
        return mChannel.hasExitDialog();
    }

    /**
     * The channel this build talks to, from the manifest's SDK_TYPE meta-data; 0 = no channel.
     */
    public int getSDKType() {
        try {
            // metaData is null when the manifest declares no meta-data, hence the 0 fallback.
            // Bundle.getInt also gives 0 when SDK_TYPE is absent or not an int, so a missing
            // entry, no meta-data and an unknown package all read as channel 0.
            Bundle metaData = getPackageManager().getApplicationInfo(getPackageName(), PackageManager.GET_META_DATA).metaData;
            return metaData == null ? 0 : metaData.getInt("SDK_TYPE");
        } catch (PackageManager.NameNotFoundException e) {
            return 0;
        }
    }

    public void submitExtendData(String dataType, String jsonString) {
        mChannel.submitData(dataType, jsonString);
    }

    public String getReyunDeviceID() {
        return Tracking.getDeviceId(this);
    }
}
