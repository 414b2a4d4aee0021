/*
 * Forwards ad events to the Unity game as messages, each carrying the ad id.
 */
package com.pelveria.game.halloweeen.one.adbridge;

import com.unity3d.player.UnityPlayer;

/**
 * Tells the game what the ads did.
 */
public abstract class UnityAdBridge {
    /**
     * The target name AdBridge(Clone) and the method names have to match the game object and its
     * methods on the Unity side.
     */
    public static void onAdClosed(String adId) {
        UnityPlayer.UnitySendMessage("AdBridge(Clone)", "OnAdClosed", adId);
    }

    public static void onAdLoaded(String adId) {
        UnityPlayer.UnitySendMessage("AdBridge(Clone)", "OnAdLoaded", adId);
    }

    public static void onAdRewarded(String adId) {
        UnityPlayer.UnitySendMessage("AdBridge(Clone)", "OnAdRewarded", adId);
    }
}
