// Stand-in for the Unity engine's permission request (Unity is not rebuilt).
package com.unity3d.player;

public interface PermissionRequest {
}
