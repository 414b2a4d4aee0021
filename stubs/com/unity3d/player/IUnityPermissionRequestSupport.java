// Stand-in for the Unity engine's permission request interface (Unity is not rebuilt).
package com.unity3d.player;

public interface IUnityPermissionRequestSupport {
    void requestPermissions(PermissionRequest request);
}
