// Plain stand-in of the Unity engine: an empty view where Unity would draw the game, and the
// bridge that would hand a message to a game object's script, here only logged under "Unity".
package com.unity3d.player;

import android.content.Context;
import android.util.Log;
import android.view.View;
import android.widget.FrameLayout;

public class UnityPlayer extends FrameLayout {
    public UnityPlayer(Context context) {
        super(context);
    }

    public View getView() {
        return this;
    }

    public static void UnitySendMessage(String gameObject, String methodName, String message) {
        Log.i("Unity", gameObject + "." + methodName + "(" + message + ")");
    }
}
