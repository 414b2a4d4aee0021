/*
 * Holds the feedback email string resource ids in mutable static fields.
 */
package com.pelveria.game.halloweeen.one;

public abstract class StringIds {
  public static int feedbackEmail = R.string.feedback_email;
  public static int sendEmailBy = R.string.send_email_by;
}
