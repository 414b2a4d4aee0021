// Stand-in for the Unity engine's player (Unity is not rebuilt): it holds the view the activity
// shows and accepts the lifecycle and input calls, writing one log line (tag "UnityPlayer") each.
package com.unity3d.player;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.util.Log;
import android.view.KeyEvent;
import android.widget.FrameLayout;

public class UnityPlayerForActivityOrService {
    public enum MemoryUsage { Critical, High, Medium }

    private final FrameLayout frameLayout;

    /**
     * The events argument is ignored and the layout stays empty, so nothing renders and no
     * callback fires, unlike Unity, which draws the game here and reports unload and quit.
     */
    public UnityPlayerForActivityOrService(Context context, IUnityPlayerLifecycleEvents events) {
        frameLayout = new FrameLayout(context);
        frameLayout.setFocusable(true);
        frameLayout.setFocusableInTouchMode(true);
    }

    public FrameLayout getFrameLayout() {
        return frameLayout;
    }

    private static boolean log(String call) {
        Log.i("UnityPlayer", call);
        return true;
    }

    public boolean injectEvent(KeyEvent event) {
        return log("injectEvent " + event.getKeyCode());
    }

    public void configurationChanged(Configuration config) {
        log("configurationChanged");
    }

    public void destroy() {
        log("destroy");
    }

    public void newIntent(Intent intent) {
        log("newIntent");
    }

    public void onPause() {
        log("onPause");
    }

    public void onResume() {
        log("onResume");
    }

    public void onStart() {
        log("onStart");
    }

    public void onStop() {
        log("onStop");
    }

    public void onTrimMemory(MemoryUsage usage) {
        log("onTrimMemory " + usage);
    }

    public void windowFocusChanged(boolean hasFocus) {
        log("windowFocusChanged " + hasFocus);
    }

    public void permissionResponse(Activity activity, int requestCode, String[] permissions, int[] grantResults) {
        log("permissionResponse " + requestCode);
    }

    public void addPermissionRequest(PermissionRequest request) {
        log("addPermissionRequest");
    }
}
