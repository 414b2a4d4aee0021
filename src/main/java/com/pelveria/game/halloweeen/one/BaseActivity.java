/*
 * Base for activities that keeps the screen on and sends one login report per process, triggered
 * from the first task-root activity created.
 */
package com.pelveria.game.halloweeen.one;

import android.os.Bundle;
import android.view.WindowManager;

import androidx.appcompat.app.AppCompatActivity;

import com.pelveria.game.halloweeen.one.analytics.AnalyticsHelper;
import login.LoginTracker;

public abstract class BaseActivity extends AppCompatActivity {
  /**
   * Static, so it lasts for the whole process and only clears when the process restarts.
   */
  private static boolean isSentLogin = false;

  private void sendLoginOnce() {
    // A non-root activity does not set the flag, so a later root activity can still send the
    // report.
    if (isTaskRoot() && !isSentLogin) {
      isSentLogin = true;

      LoginTracker.sendLogin(this);

      AnalyticsHelper.getInstance(this).sendLoginAnalytics();
    }
  }

  @Override protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);

    getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

    sendLoginOnce();
  }
}
