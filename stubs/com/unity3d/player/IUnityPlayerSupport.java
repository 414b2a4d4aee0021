// Stand-in for the Unity engine's player support interface (Unity is not rebuilt).
package com.unity3d.player;

public interface IUnityPlayerSupport {
    UnityPlayerForActivityOrService getUnityPlayerConnection();
}
