package com.pelveria.game.halloweeen.one;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import gameserver.GameServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

/**
 * The README's start command: starts the app under Robolectric, with the game-server stand-in on
 * this machine, takes the game screen through create, start and resume, and prints what the game
 * and the player received. Not a test: surefire's name patterns leave it out of the test run.
 */
@RunWith(RobolectricTestRunner.class)
public class Launcher {
    @Test
    public void start() throws Exception {
        GameServer server = new GameServer().start();
        try {
            Robolectric.buildActivity(UnityPlayerActivity.class).setup();
            shadowOf(Looper.getMainLooper()).idle();
            for (ShadowLog.LogItem item : ShadowLog.getLogs()) {
                if (item.tag.startsWith("Unity")) {
                    System.out.println(item.tag + ": " + item.msg);
                }
            }
        } finally {
            server.stop();
        }
    }
}
