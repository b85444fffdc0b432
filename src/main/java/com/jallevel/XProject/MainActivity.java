/*
 * Hosts the Unity player and connects it to Android services: on creation it runs the permission
 * flow, crash reporting and the push service, and it offers public methods for push aliases and
 * tags, network strength, APK install, voice recording, asset reads, payment order ids, restart
 * and background audio. On Android 6.0 and above, push initialization and InitAppsFlyer wait for
 * the REQUESTCODE_PERMISSION_SUPERNOVA result in onRequestPermissionsResult, and a denial opens
 * the app settings page and ends the process. Several SDK overrides log to Unity and then defer to
 * the parent class, while submitExtendData intercepts some data types before forwarding. One
 * MediaPlayer is shared by the lifecycle callbacks and playMedia, and recording status lives in
 * static volatile flags.
 */
package com.jallevel.XProject;

import android.Manifest;
import android.annotation.TargetApi;
import android.app.ActivityManager;
import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.PendingIntent;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.res.AssetFileDescriptor;
import android.content.res.Configuration;
import android.media.MediaPlayer;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Bundle;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.widget.Toast;

import androidx.core.content.FileProvider;

import com.gauss.recorder.GaussRecorderTool;
import com.gauss.recorder.Listener2SpeexDecode;
import com.gauss.recorder.Listener2SpeexEncode;
import com.igexin.sdk.PushManager;
import com.igexin.sdk.Tag;
import com.playground.cxzy.g.R;
import com.tencent.bugly.crashreport.CrashReport;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class MainActivity extends UnityPlayerActivity {
    /**
     * Set in onCreate so that static callers can reach the live activity; it holds whichever
     * instance was created last.
     */
    public static MainActivity Instance;
    private static final String KEY_FIRSTINTOAPP = "firstintoapp";
    protected static final String LOG_TAG = "HSH";
    /**
     * Request codes 11 to 13 are kept apart from codes 0 to 4 below so each permission callback
     * can be told apart; of all these, onRequestPermissionsResult acts only on
     * REQUESTCODE_PERMISSION_SUPERNOVA.
     */
    private static final int REQUESTCODE_PERMISSION_APPSFLYER = 11;//申请appsflyer权限
    private static final int REQUESTCODE_PERMISSION_SUPERNOVA = 12;//申请基础权限，只有有了这些权限才能初始化超新星SDK和appsflyer
    private static final int REQUESTCODE_PERMISSION_SUPERNOVA_NOTNECCESSARY = 13;//不是所有权限都是必须的，如声音和通知权限等，但是这也仅限于初次加载时可以申请到


    private Context mContext = null;

    /**
     * Cached copy of the first-run flag stored in shared preferences; CheckFirstIn clears both the
     * stored value and this field.
     */
    private Boolean isFirstIn = true;

    private static final int REQUEST_PERMISSION = 0;
    private static final int REQUEST_PERMISSION_RECORD_AUDIO_CODE = 1;      //麦克风权限
    private static final int REQUEST_PERMISSION_XGPUSH_CODE = 2;            //推送权限
    private static final int REQUEST_PERMISSION_SYSTEM_ALERT_WINDOW_CODE = 3;
    private static final int REQUEST_PERMISSION_READ_PHONE_STATE = 4;       //获取手机信息



    /**
     * Unity view size, captured once in onWindowFocusChanged and applied again in
     * onConfigurationChanged; 0 means it has not been measured yet.
     */
    private int unityView_width;
    private int unityView_height;

    MediaPlayer mediaPlayer;

    /**
     * Filled by saveAccountID when submitExtendData receives a login_ret payload; both stay empty
     * until then.
     */
    public String AccountID = "";
    public String Account = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Instance must be assigned before UserPermisionManager runs, because the permission
        // dialogs and SDK setup that follow use this activity.
        Instance = this;
        mContext = this;

        mediaPlayer = new MediaPlayer();

        // Starts the whole setup chain: the first-run check, then InitMySDK, which runs the
        // permission flow, crash reporting and the push service.
        UserPermisionManager();
    }

    private void UserPermisionManager() {
        // The flag must be read before InitMySDK, because OnCreateSuperNova clears the stored
        // value through CheckFirstIn on Android 6.0 and above.
        isFirstIn = IsFirstIn();
        InitMySDK();
    }

    private boolean IsFirstIn(){
        SharedPreferences pref = getApplicationContext().getSharedPreferences("myActivityName", MODE_PRIVATE);

        // A missing key counts as a first run, so a fresh install or cleared data gives true.
        return pref.getBoolean(KEY_FIRSTINTOAPP,true);
    }

    private void CheckFirstIn(){
        SharedPreferences pref = getApplicationContext().getSharedPreferences("myActivityName", MODE_PRIVATE);
        SharedPreferences.Editor editor = pref.edit();

        editor.putBoolean(KEY_FIRSTINTOAPP, false);
        // commit writes synchronously, so the cleared flag is on disk before the permission dialog
        // can end the process.
        editor.commit();
        isFirstIn = false;
    }

    /**
     * 请求程序所需要的权限
     */
    private void PermissionDialog(){
        String title = getResources().getString(R.string.Permission_Dialog_Title);
        String confirm = getResources().getString(R.string.Permission_Dialog_Confirm);

        String content1 = getResources().getString(R.string.Permission_Dialog_dia1);
        String content2 = getResources().getString(R.string.Permission_Dialog_dia2);
        String content3 = getResources().getString(R.string.Permission_Dialog_dia3);

        // Joins the three explanation strings with a blank line between each; pressing confirm
        // runs the SDK setup again through InitMySDK.
        String contents = content1+"\n\n"+content2+"\n\n"+content3;
        new AlertDialog.Builder(MainActivity.this)
                .setTitle(title)
                .setMessage(contents)
                .setPositiveButton(confirm, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        InitMySDK();
                    }
                })
                .create().show();
    }

    /**
     * 检查应用是否已有permission权限，没有则将该权限添加到permissionList中等待申请
     * @param permissionsList 权限列表
     * @param permission
     * @return  true : 应用已经有了该权限，false :应用没有该权限，并将permission添加到permissionList中等待申请
     */
    @TargetApi(Build.VERSION_CODES.M)
    private boolean addPermission(List<String> permissionsList, String permission) {
        // Adds the permission to the list only when it is not granted, so the list ends up holding
        // exactly the permissions that still need a request.
        if (checkSelfPermission(permission) != PackageManager.PERMISSION_GRANTED) {
            permissionsList.add(permission);
            // 权限没有授予
            return false;
        } else{
            // 权限已经有了
            return true;
        }
    }

    @Override
    @TargetApi(Build.VERSION_CODES.M)
    public void OnCreateAppsFlyer(){
        // Below Android 6.0, permissions are granted at install time, so initialization goes ahead
        // at once; on newer versions it needs READ_PHONE_STATE, otherwise the grant path in
        // onRequestPermissionsResult calls InitAppsFlyer.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            InitAppsFlyer();
        } else if (checkSelfPermission(Manifest.permission.READ_PHONE_STATE) == PackageManager.PERMISSION_GRANTED) {
            InitAppsFlyer();
        }
    }
    @TargetApi(Build.VERSION_CODES.M)
    public void OnCreateSuperNova(){
        // Below Android 6.0, both InitAppsFlyer and the push SDK start at once, with no dialog.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            InitAppsFlyer();
            onCreate_GT();
        } else {
            //针对不同配置的基础权限，存储在这个列表中用于后续的申请权限Dialog的弹出
            List<String> permissionsNeeded = new ArrayList<String>();

            final List<String> permissionsList = new ArrayList<String>();
            // The non-short-circuit | makes both addPermission calls run, so READ_PHONE_STATE and
            // GET_ACCOUNTS are both queued even when the first is missing; with || the second
            // check would be skipped.
            if (!addPermission(permissionsList, Manifest.permission.READ_PHONE_STATE)|!addPermission(permissionsList, Manifest.permission.GET_ACCOUNTS))
                permissionsNeeded.add(getResources().getString(R.string.Permission_Dialog_dia1));
            if (!addPermission(permissionsList, Manifest.permission.WRITE_EXTERNAL_STORAGE))
                permissionsNeeded.add(getResources().getString(R.string.Permission_Dialog_dia2));

            // The third explanation is always appended, so permissionsNeeded is never empty and
            // the dialog text always ends with it.
            permissionsNeeded.add(getResources().getString(R.string.Permission_Dialog_dia3));
            // The first-run flag is cleared here whether or not any permission is missing.
            CheckFirstIn();

            if (permissionsList.size() > 0) { //permissionList不为空则表示有些权限被禁止，需要申请
                //显示权限申请缘由的对话框
                if (permissionsNeeded.size() > 0) {
                    String title = getResources().getString(R.string.Permission_Dialog_Title);
                    String confirm = getResources().getString(R.string.Permission_Dialog_Confirm);

                    // Builds the dialog text from the explanations for the missing groups; for
                    // example, with only storage missing it reads dia2, a blank line, then dia3.
                    String contents = permissionsNeeded.get(0);
                    for(int i =1;i<permissionsNeeded.size();i++){
                        contents += "\n\n"+permissionsNeeded.get(i);
                    }

                    new AlertDialog.Builder(MainActivity.this)
                            .setTitle(title)
                            .setMessage(contents)
                            .setPositiveButton(confirm, new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    // The request starts only after the user confirms the
                                    // explanation dialog, and its result comes back in
                                    // onRequestPermissionsResult under
                                    // REQUESTCODE_PERMISSION_SUPERNOVA.
                                    requestPermissions(permissionsList.toArray(new String[permissionsList.size()]),REQUESTCODE_PERMISSION_SUPERNOVA);
                                }
                            })
                            .create().show();
                } else {
                    //不需要显示request_permission的Dialog，即可进入处理申请权限的流程
                    requestPermissions(permissionsList.toArray(new String[permissionsList.size()]), REQUESTCODE_PERMISSION_SUPERNOVA);
                }
            } else {
                //在初次申请权限的状态下，所有权限都有了，就可以直接进行SDK初始化了
                onCreate_GT();
            }
        }
    }

    @Override
    @TargetApi(Build.VERSION_CODES.M)
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Android 6.0及其以上的动态检查权限允许的回调
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        if (requestCode == REQUESTCODE_PERMISSION_SUPERNOVA) {
            boolean permitted = true;
            // A single denied entry fails the whole group; an empty grantResults array leaves
            // permitted true, so initialization goes ahead.
            for(int i=0;i<grantResults.length;i++)
            {
                if (grantResults[i] != PackageManager.PERMISSION_GRANTED) {
                    permitted = false;
                }
            }

            if (permitted) {
                InitAppsFlyer();
                onCreate_GT();
            } else {
                // On denial the app settings page is opened for this package so the user can grant
                // the permissions by hand, and then the process ends.
                Intent intent = new Intent().setAction(android.provider.Settings.ACTION_APPLICATION_DETAILS_SETTINGS)
                        .setData(Uri.fromParts("package", getApplicationContext().getPackageName(), null));
                startActivity(intent);

                // killBackgroundProcesses, killProcess and System.exit are run in turn to end the
                // app; the settings activity was already started, so it stays on screen.
                ActivityManager actManager = (ActivityManager)
                        getSystemService(Context.ACTIVITY_SERVICE);
                actManager.killBackgroundProcesses(getPackageName());

                int myPid = android.os.Process.myPid();
                android.os.Process.killProcess(myPid);

                System.exit(0);
            }
            return;
        }

    }

    private void InitMySDK(){
        // On Android 6.0 and above this may only show a dialog, so push initialization can finish
        // later than the crash reporting and service start that follow.
        OnCreateSuperNova();
        CrashReport.initCrashReport(getApplicationContext(), "YOUR_BUGLY_APP_ID", false);

        startNotificationService();
    }

    protected void InitSDK(){

    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        // Runs on every focus change but measures only while the width is still 0, so later
        // changes keep the first measured size.
        if (unityView_width == 0 && mUnityPlayer != null) {
            unityView_width = mUnityPlayer.getRight() - mUnityPlayer.getLeft();
            unityView_height = mUnityPlayer.getBottom() - mUnityPlayer.getTop();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        mediaPlayer.start();
    }

    @Override
    protected void onDestroy() {
        // The player is released before super.onDestroy; no other MediaPlayer call should follow
        // this.
        mediaPlayer.release();
        super.onDestroy();
    }

    @Override
    protected void  onPause(){
        super.onPause();
        mediaPlayer.pause();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Replaces the stored intent so that later getIntent calls see the newest launch data and
        // not the one that created the activity.
        this.setIntent(intent);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        // Reapplies the cached size before super handles the change, so the Unity view keeps its
        // first measured dimensions across rotations and other config changes.
        mUnityPlayer.getView().getLayoutParams().width = unityView_width;
        mUnityPlayer.getView().getLayoutParams().height = unityView_height;
        super.onConfigurationChanged(newConfig);
    }

    private void startNotificationService(){
        // Starts the same service class that onCreate_GT passes to the push SDK as its service.
        Intent service = new Intent(this, mUnityPushService);
        startService(service);//启动推送后台服务
    }

    //绑定账号 必接 后台向集成SDK同步账号信息，对接sdk
    public void registerPush(String account)
    {
        // Binds the account string as the push alias, so pushes can target this user.
        bindAlias_GT(account);
    }

    //##############个推配置####################
    private Class                   mUnityPushService = UnityNotificationService.class;
    /**
     * Runs only after the required permissions are confirmed (or below Android 6.0); it registers
     * UnityGTIntentService to receive push payloads.
     */
    private void onCreate_GT() {
        // SDK初始化
        PushManager.getInstance().initialize(this.getApplicationContext(), mUnityPushService);

        // 注册接收推送数据的 IntentService
        PushManager.getInstance().registerPushIntentService(this.getApplicationContext(), UnityGTIntentService.class);
    }

    private void bindAlias_GT(String p_AliaID)
    {
        Context context = getApplicationContext();
        PushManager.getInstance().bindAlias(context, p_AliaID);
    }

    private void setTag_GT(final String p_Tags)
    {
        Log.d("GT_PUSH", "setTag input tags = " + p_Tags);
        // Tags are separated by ';', so "a;b" becomes two Tag objects; an empty input still yields
        // one tag with an empty name.
        String[] t_Tags = p_Tags.split(";");
        Tag[] t_TagParam = new Tag[t_Tags.length];
        for(int i =0;i<t_Tags.length;++i)
        {
            Tag t_Tag = new Tag();
            t_Tag.setName(t_Tags[i]);
            t_TagParam[i] = t_Tag;
        }
        // The current time in milliseconds, as a string, is passed as the request's serial number,
        // so each call sends a different value.
        int i_Res = PushManager.getInstance().setTag(getApplicationContext(), t_TagParam, ""+System.currentTimeMillis());

        // The default message covers any result code not listed below; 0 means success, 20001 more
        // than 200 tags, 20002 calls less than 1 second apart, and 20006 an empty tag.
        String t_Res = "设置标签失败, 未知异常";
        switch (i_Res)
        {
            case 0:
                t_Res = "接口调用成功";
                break;
            case 20001:
                t_Res = "接口调用失败, tag数量过大, 最大不能超过200个";
                break;
            case 20002:
                t_Res = "接口调用失败, 频率过快, 两次间隔应大于1s";
                break;
            case 20006:
                t_Res = "接口调用失败, tag 为空";
                break;
            default:
                break;
        }
        Log.d("GT_PUSH", "setTag result = " + t_Res);
    }

    private String getToken_GT(){
        return PushManager.getInstance().getClientid(this);
    }

	private void requestPermission() {
		
	}
    //##############个推end###################

    //##############腾讯配置####################
    private int 					pushId = 0;

    public int getPushID()
    {
        // Returns the stored push id, which starts at 0.
        return pushId;
    }

    //制定接口写死对接sdk
    public void setPushTag(String pushTag)
    {

        Log.d("TPush", "setPushTag：" + pushTag);
    }

    //制定接口写死对接sdk
    public void deletePushTag(String pushTag)
    {

        Log.d("TPush", "deletePushTag：" + pushTag);
    }

    @Override
    protected int getAppIcon()
    {
        return super.getAppIcon();
    }
    //##############腾讯end###################

    //##############Wifi####################
    private WifiManager mWifi;
    public boolean isWifiOn()
    {
        // The WifiManager is fetched from the application context the first time it is needed and
        // reused after that.
        if(mWifi == null)
            mWifi = (WifiManager) getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        return mWifi.isWifiEnabled();
    }

    private int getWifiRssi()
    {
        if (mWifi == null)
            mWifi = (WifiManager) getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        // Reports 0 when Wi-Fi is off, so callers cannot tell that case from a real 0 reading.
        if (!mWifi.isWifiEnabled())
        {
            return 0;
        }
        else
        {
            WifiInfo wifiInfo = mWifi.getConnectionInfo();
            return wifiInfo.getRssi();
        }
    }
    public int getNetworkRssi()
    {
        // Only Wi-Fi signal strength is measured; when Wi-Fi is off the result is 0 whatever the
        // state of the mobile connection.
        if (isWifiOn())
        {
            return getWifiRssi();
        }
        else
        {
            ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo networkInfo = cm.getActiveNetworkInfo();
            if (networkInfo != null && networkInfo.isConnected())
                ;
            else
                ;
            return 0;
        }
    }

    //记得申请访问存储空间的权限
    public void installApk(String apkPathname) {
        File apkfile = new File(apkPathname);
        // A missing file returns quietly, with no installer and no process exit.
        if (!apkfile.exists()) {
            return;
        }
        Intent i = new Intent(Intent.ACTION_VIEW);
        i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // Below Android 7.0 a plain file URI is used as is.
        Uri apkUri = Uri.parse("file://" + apkfile.toString());
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            // Android 7.0 and newer refuse file URIs in intents, so the file goes out as a content URI.
            apkUri = FileProvider.getUriForFile(mContext, mContext.getPackageName() + ".fileprovider", apkfile);
            i.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        }
        i.setDataAndType(apkUri,"application/vnd.android.package-archive");
        // The installer starts in a new task, and this process is then ended so the installer runs
        // on its own.
        mContext.startActivity(i);
        //关闭程序，释放SD权限
        int myPid = android.os.Process.myPid();
        android.os.Process.killProcess(myPid);
    }

    public static byte[] getBytes(String filePath) throws IOException
    {
        byte[] buffer = null;
        BufferedInputStream bStream = null;
        File file = new File(filePath);
        // A missing path fails at once with FileNotFoundException, before any stream is opened.
        if (!file.exists()) {
            throw new FileNotFoundException(filePath);
        }
        // The buffer is sized to the file length up front, so a whole-file read usually needs no
        // growth.
        ByteArrayOutputStream bos = new ByteArrayOutputStream((int)file.length());

        try
        {

            bStream = new BufferedInputStream(new FileInputStream(file));
            int size = 1024;
            byte[] buffer_temp = new byte[size];

            int len;
            // Reads in 1024-byte chunks until read returns -1; a 2500-byte file takes chunks of
            // 1024, 1024 and 452.
            while ((len = bStream.read(buffer_temp, 0, size)) != -1)
            {
                bos.write(buffer_temp, 0, len);
            }
            buffer = bos.toByteArray();
        }
        catch (IOException e)
        {
            e.printStackTrace();
            // The IOException is printed and then rethrown, so callers still see the failure; the
            // finally block closes both streams either way.
            throw e;
        }
        finally
        {
            try
            {
                if (bStream != null) {
                    bStream.close();
                }
            } catch (IOException e)
            {
                e.printStackTrace();
            }
            bos.close();
        }
        return buffer;
    }

    public static void startRecording(String path) {
        // The flag is cleared before recording starts and set again only when the encoder reports
        // that the file write is over, so recordFinished stays false while encoding runs.
        mRecordFinished = false;
        GaussRecorderTool.startRecording(path, new Listener2SpeexEncode() {
            @Override
            public void fileWriteOver() {
                mRecordFinished = true;
            }
        });
    }

    public static void stopRecording() {
        GaussRecorderTool.stopRecording();
    }

    public static void cancelRecording() {
        GaussRecorderTool.cancelRecording();
    }

    public static void playRecording(String path) {
        // Works the same way as startRecording: playFinished turns true only after the decoder
        // reports that it is done.
        mPlayFinished = false;
        GaussRecorderTool.playRecording(path, new Listener2SpeexDecode() {
            @Override
            public void fileDecodeOver() {
                mPlayFinished = true;
            }
        });
    }

    public static void stopPlayRecording() {
        GaussRecorderTool.stopPlayRecording();
    }

    public static double getVolume() {
        return GaussRecorderTool.getVolume();
    }

    public static boolean recordFinished() {
        return mRecordFinished;
    }

    public static boolean playFinished() {
        return mPlayFinished;
    }

    /**
     * These are volatile so a write from a listener callback thread is seen by a caller polling
     * from another thread.
     */
    public static volatile boolean mRecordFinished = false;
    public static volatile boolean mPlayFinished = false;


    @Override
    public void exitSDK(){
        Unity3DCallback.logToUnity("exitSDK");
        super.exitSDK();
    }

    @Override
    public boolean isLogin() {
        Unity3DCallback.logToUnity("isLogin");
        return super.isLogin();
    }

    @Override
    public void login(int loginType) {
        Unity3DCallback.logToUnity("login");
        super.login(loginType);
    }

    @Override
    public int getSDKType() {
        Unity3DCallback.logToUnity("getSDKType");
        return super.getSDKType();
    }

    public String getDeviceID(){
        String s_device = "";

        try {
            // getClass is final, so super.getClass() returns the runtime class, the same as
            // this.getClass(); getMethod finds only public methods, and any failure leaves the
            // result as an empty string.
            Method method = super.getClass().getMethod("getReyunDeviceID");

            s_device = (String) method.invoke(this);
        }catch (Exception e){
            e.printStackTrace();
        }

        return s_device;
    }

    //获取设备ID
    public String getDeviceId_2()
    {
        String tmDevice = "";
        // Below Android 6.0 the id is read directly; on newer versions it may need a permission
        // request first.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            TelephonyManager tm = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
            tmDevice = tm.getDeviceId();
        } else {
            tmDevice = getDeviceIdOfPermission();
        }
        return tmDevice;
    }

    //获取权限
    @TargetApi(Build.VERSION_CODES.M)
    private String getDeviceIdOfPermission(){
        String  deviceID = "";
        // If READ_PHONE_STATE is missing, the permission is requested and an empty string is
        // returned.
        boolean permission_READ_PHONE_STATE = (checkSelfPermission(Manifest.permission.READ_PHONE_STATE) == PackageManager.PERMISSION_GRANTED);

        if (!permission_READ_PHONE_STATE) {
            final String[] PERMISSIONS_READ_PHONE_STATE = {Manifest.permission.READ_PHONE_STATE};
            // This call returns "" and the grant arrives later, so callers must ask again.
            requestPermissions( PERMISSIONS_READ_PHONE_STATE, REQUEST_PERMISSION_READ_PHONE_STATE);
        } else {
            TelephonyManager tm = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
            deviceID = tm.getDeviceId();
        }

        return deviceID;
    }

    @Override
    public boolean applicationQuit() {
        Unity3DCallback.logToUnity("applicationQuit");
        return super.applicationQuit();
    }

    @Override
    public void buy(String jsonString) {
        Unity3DCallback.logToUnity("buy");
        super.buy(jsonString);
    }

    @Override
    public void submitExtendData(String dataType, String jsonString) {
        // The two customer-service types are handled here and never reach the parent class; a
        // login result is saved locally and then still forwarded.
        if (dataType.equals("openkf_ret"))
        {
            openKF(jsonString);
            return;
        }
        else if (dataType.equals("closekf_ret"))
        {
            closeKF();
            return;
        }

        if (dataType.equals(SubmitTypeLogin)) {
            saveAccountID(jsonString);
        }
        super.submitExtendData(dataType, jsonString);
    }

    public static String SubmitTypeLogin = "login_ret";
    public static String SubmitTypeRegister = "register_ret";
    public static String SubmitTypeEnterGameServer = "enterGameServer_ret";
    public static String SubmitTypeLevelup = "levelup_ret";
    public static String SubmitTypeCheckBalanceOnPay = "balanceOnPay_ret"; //检查订单中角色余额时执行该回调
    public static String SubmitTypeUserCenter = "usercenter_rect";
    public static String SubmitTypeURLToPHP = "url_to_php";

    /**
     * Maps getSDKType values to channel keys; 23 and 25 both map to the same key, and the keys
     * match those in channelNames.
     */
    private static Map<Integer,String> IDMaps = new HashMap<Integer,String>(){
        {
            put(1,"tqzm_360");
            put(3,"tqzm_oppo");
            put(5,"tqzm_ali");
            put(7,"tqzm_vivo");
            put(9,"tqzm_bd");
            put(11,"tqzm_hw");
            put(13,"tqzm_jinli");
            put(15,"tqzm_coolpad");
            put(17,"tqzm_lenovo");
            put(19,"tqzm_mz");
            put(21,"tqzm_mi");
            put(23,"tqzm_yyb");
            put(25,"tqzm_yyb");

            put(56,"tqzm_cmge");
            put(55,"tqzm_kuaifa");
            put(59,"tqzm_youliang");
            put(45,"tqzm_leshi");
        }
    };

    /**
     * Maps each channel key from IDMaps to its display name.
     */
    private static Map<String,String> channelNames = new HashMap<String, String>(){
        {
            put("tqzm_360","奇虎360");
            put("tqzm_oppo","OPPO");
            put("tqzm_ali","阿里UC");
            put("tqzm_vivo","VIVO");
            put("tqzm_bd","百度");
            put("tqzm_hw","华为");
            put("tqzm_jinli","金立");
            put("tqzm_coolpad","酷派");
            put("tqzm_lenovo","联想");
            put("tqzm_mz","魅族");
            put("tqzm_mi","小米");
            put("tqzm_yyb","应用宝");

            put("tqzm_cmge","中手游");
            put("tqzm_kuaifa","快发");
            put("tqzm_youliang","有量");
            put("tqzm_leshi","乐视");
        }
    };



    public static String key_order_productId = "productId";//道具ID
    public static String key_order_productName = "productName";//道具名称
    public static String key_order_productUnit = "productUnit";//道具单位
    public static String key_order_price = "price";//购买价格 (元)
    public static String key_order_balance = "balance";//当前余额
    public static String key_order_vip = "vip";//当前vip等级
    public static String key_order_level = "level";//当前角色等级
    public static String key_order_guildName = "guildName";//公会名称
    public static String key_order_roleName = "roleName";//角色名
    public static String key_order_roleId = "roleId";//角色ID
    public static String key_order_serverId = "serverId";//服务器ID
    public static String key_order_serverName = "serverName";//游戏服务器名
    public static String key_order_orderTime = "orderTime";//支付时间
    public static String key_order_createRoleTime = "createRoleTime";//创建角色时间

    public static String makePayOrderId(int loginType)
    {
        // Builds the id as loginType, an underscore, the local time to the millisecond, then "_1"
        // and a random number; with loginType 5 and a random value of 42 it ends in "_142". hh is
        // the 12-hour field.
        SimpleDateFormat sdfLocalTime = new SimpleDateFormat("yyyy-MM-dd-hh-mm-ss-SSS", Locale.US);
        String orderIdPrefix = sdfLocalTime.format(new Date());
        orderIdPrefix = loginType + "_" + orderIdPrefix;
        // Math.random is below 1, so the product falls in 0 to 9999 and carries no zero padding.
        int randomNum = (int) (Math.random() * 10000);
        orderIdPrefix = orderIdPrefix + "_1" + randomNum;
        return orderIdPrefix;
    }

    public static String createPayExInfo(String roleId, String serverId, String productId, String sdk_type)
    {
        JSONObject extInfoObject = new JSONObject();
        try {
            extInfoObject.put("roleId", roleId);
            extInfoObject.put("serverId", serverId);
            extInfoObject.put("productId", productId);
            extInfoObject.put("sdk", sdk_type);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return extInfoObject.toString();
    }

    public boolean containsInAssets(String Dir, String fileName)
    {
        try
        {
            // list returns the entry names in that asset folder; the name must match exactly, and
            // any exception yields false.
            String[] t_FileNames = getAssets().list(Dir);
            if(Arrays.asList(t_FileNames).contains(fileName))
            {
                return true;
            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }

        return false;
    }

    public byte[] getFromAssets(String fileName)
    {
        byte[] t_Res = null;
        try
        {
            InputStream is = getAssets().open(fileName);
            // The buffer is sized from available() and filled with one read call; any exception is
            // printed and null is returned.
            int size = is.available();

            byte[] buffer = new byte[size];
            is.read(buffer);
            is.close();
            t_Res = buffer;
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }

        return t_Res;
    }

    public boolean isMainProcess() {
        ActivityManager am = ((ActivityManager) getSystemService(Context.ACTIVITY_SERVICE));
        List<ActivityManager.RunningAppProcessInfo> processInfos = am.getRunningAppProcesses();
        String mainProcessName = getPackageName();
        int myPid = android.os.Process.myPid();
        // True only when an entry has this process's pid and a process name equal to the package
        // name; a secondary process named with a suffix gets false.
        for (ActivityManager.RunningAppProcessInfo info : processInfos) {
            if (info.pid == myPid && mainProcessName.equals(info.processName)) {
                return true;
            }
        }
        return false;
    }

    public boolean check_permission_SYSTEM_ALERT_WINDOW() {
        if(Build.VERSION.SDK_INT < Build.VERSION_CODES.M){
            return true;
        }else {
            // Returns false while a request is pending; the grant itself arrives later in the
            // permission callback, which this class passes to super for this code.
            return doCheckPermissionSYSTEM_ALERT_WINDOW();
        }
    }

    @TargetApi(Build.VERSION_CODES.M)
    public  boolean doCheckPermissionSYSTEM_ALERT_WINDOW() {
        boolean permission_SYSTEM_ALERT_WINDOW = (checkSelfPermission(Manifest.permission.SYSTEM_ALERT_WINDOW) == PackageManager.PERMISSION_GRANTED);

        if (!permission_SYSTEM_ALERT_WINDOW) {
            final String[] PERMISSIONS_SYSTEM_ALERT_WINDOW = {Manifest.permission.SYSTEM_ALERT_WINDOW};
            requestPermissions( PERMISSIONS_SYSTEM_ALERT_WINDOW, REQUEST_PERMISSION_SYSTEM_ALERT_WINDOW_CODE);
            return false;
        }else{
            Log.i(LOG_TAG, "REQUEST_PERMISSION_SYSTEM_ALERT_WINDOW is granted");
            return true;
        }
    }


    public boolean checkPermissionRecordAudio() {
        if(Build.VERSION.SDK_INT < Build.VERSION_CODES.M){
            return true;
        }else {
            return doCheckPermissionRecordAudio();
        }
    }

    @TargetApi(Build.VERSION_CODES.M)
    public  boolean doCheckPermissionRecordAudio() {
        boolean permission_RECORD_AUDIO = (checkSelfPermission(Manifest.permission.RECORD_AUDIO) == PackageManager.PERMISSION_GRANTED);

        if (!permission_RECORD_AUDIO) {
            // A toast explains why the microphone is needed, but only when the system says a
            // rationale should be shown.
            if (shouldShowRequestPermissionRationale(Manifest.permission.RECORD_AUDIO)) {
                Toast.makeText(this, "需要以下权限才能语音聊天开启", Toast.LENGTH_LONG).show();
            }
            final String[] PERMISSIONS_RECORD_AUDIO = {Manifest.permission.RECORD_AUDIO};
            requestPermissions( PERMISSIONS_RECORD_AUDIO, REQUEST_PERMISSION_RECORD_AUDIO_CODE);
            return false;
        }else{
            Log.i(LOG_TAG, "REQUEST_PERMISSION_RECORD_AUDIO_CODE is granted");
            return true;
        }
    }

    public void queryUpdate() {
        Log.d("MainActivity", "==>lebian sdk queryUpdate");
        // The whole reflective call runs on the UI thread.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Every callback method on the proxy returns null, so the update result is
                // ignored.
                InvocationHandler myHandler = new InvocationHandler() {
                    @Override
                    public Object invoke(Object proxy, Method method, Object[] args) throws Throwable {
                        return null;
                    }
                };
                try {
                    // The SDK is reached only by class name; if it is not on the classpath, the
                    // exception is logged and nothing else happens.
                    Class callbackClass = Class.forName("com.excelliance.lbsdk.IQueryUpdateCallback");
                    Object object = Proxy.newProxyInstance(getClassLoader(),
                            new Class[] { callbackClass }, myHandler);
                    Class<?> clazz = Class.forName("com.excelliance.lbsdk.LebianSdk");
                    final Method m = clazz.getDeclaredMethod("queryUpdate",
                            Context.class, callbackClass, String.class);
                    // queryUpdate is called with the class as its receiver, which works for a
                    // static method.
                    m.invoke(clazz, MainActivity.this, object, null);
                } catch (Exception e) {
                    Log.d("MainActivity", "==>no lebian sdk, e = " + e.toString());
                }
            }
        });
    }

    // 重启游戏
    public void restart() {
        PackageManager pm = getPackageManager();
        Intent intent = pm.getLaunchIntentForPackage(this.getPackageName());
        PendingIntent restartIntent = PendingIntent.getActivity(this, 0, intent, PendingIntent.FLAG_IMMUTABLE);
        AlarmManager mgr = (AlarmManager)getSystemService(Context.ALARM_SERVICE);
        // The alarm must be set before the process dies; one second later the launch intent starts
        // the app again.
        mgr.set(AlarmManager.RTC, System.currentTimeMillis() + 1000, restartIntent); // 1秒钟后重启应用

        ActivityManager actManager = (ActivityManager)
                getSystemService(Context.ACTIVITY_SERVICE);

        // Only SDK type 3 gets a reflective exitGame call before shutdown; failure is logged and
        // the restart goes on.
        if(getSDKType() == 3)
        {
            try {
                Method method = this.getClass().getMethod("exitGame");

                method.invoke(this);
            }catch (Exception e){
                Log.d("SDK_TAG", e.toString());
            }
        }

        actManager.killBackgroundProcesses(getPackageName());

        int myPid = android.os.Process.myPid();
        android.os.Process.killProcess(myPid);

        System.exit(0);
    }


    public void initkfSDK()
    {
        runOnUiThread(new Runnable()
        {
            @Override
            public void run()
            {
                if(IDMaps.containsKey(getSDKType()))
                {

                }
            }
        });
    }
    public void openKF(final String params) {
        // Only SDK types listed in IDMaps are handled; malformed JSON is logged.
        if(IDMaps.containsKey(getSDKType()))
        {
            try{
                JSONObject jsonObject = new JSONObject(params);
                String str_PlayName = jsonObject.optString(key_order_roleName);
            }
            catch (Exception e)
            {
                Log.e("SDK_TAG",e.toString());
            }
        }
    }

    public void closeKF()
    {

    }

    private void saveAccountID(final String jsonString) {

        Log.e("SDK_TAG",jsonString);
        // An empty payload is only logged; the stored account values keep their earlier contents.
        if (jsonString.isEmpty()) {

            Log.e("SDK_TAG","submitExtendData data is empty");
        } else {
            try {
                Log.d("SDK_TAG","submitExtendData data is " + jsonString);
                JSONObject jsonObject = new JSONObject(jsonString);
                // getString throws when a key is missing, and the exception is caught; if only
                // "account" is missing, AccountID is already updated but Account is not.
                AccountID = jsonObject.getString("accountId");
                Account = jsonObject.getString("account");

                Log.e("SDK_TAG","saveAccountID = " + AccountID);
                Log.e("SDK_TAG","saveAccount = " + Account);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    public void playMedia(String mediaName)
    {
        // The name is given without its extension and must refer to an .mp3 file at the top level
        // of the assets.
        String str_MediaName = mediaName + ".mp3";

        try {
            if(mediaPlayer!=null){
                // reset returns the player to its idle state, which setDataSource needs before a
                // new track can be loaded.
                mediaPlayer.reset();
            }
            AssetFileDescriptor t_AssetFd = getAssets().openFd(str_MediaName);
            // The offset and length pick out this asset's bytes inside the descriptor's file.
            mediaPlayer.setDataSource(t_AssetFd.getFileDescriptor(),t_AssetFd.getStartOffset(),t_AssetFd.getLength());
            t_AssetFd.close();

            // prepare blocks until the track is ready and then playback starts; any failure is
            // printed and the method returns.
            mediaPlayer.prepare();
            mediaPlayer.start();


        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        } catch (IllegalStateException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }

    }

    public void stopMedia()
    {
        mediaPlayer.stop();
    }

    public void pauseMedia()
    {
        mediaPlayer.pause();
    }
}
