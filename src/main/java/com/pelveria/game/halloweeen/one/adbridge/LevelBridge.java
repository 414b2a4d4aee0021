package com.pelveria.game.halloweeen.one.adbridge;

/**
 * The level ads' bridge to the game; it holds nothing that outlives the game screen.
 */
public abstract class LevelBridge {
    public static void destroy() {
    }
}
