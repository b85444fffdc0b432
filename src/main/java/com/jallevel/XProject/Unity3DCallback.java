package com.jallevel.XProject;

import com.unity3d.player.UnityPlayer;

/**
 * Hands the Android side's answers to the game's scripts, all to one game object.
 */
public class Unity3DCallback {
    public static final String GAME_OBJECT = "SDKCallback";

    public static void logToUnity(String message) {
        sendToUnity("OnLog", message);
    }

    public static void sendToUnity(String methodName, String message) {
        UnityPlayer.UnitySendMessage(GAME_OBJECT, methodName, message);
    }
}
