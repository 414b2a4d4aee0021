/*
 * Holds the resource ids of the dialog and rate layouts in mutable static fields.
 */
package com.pelveria.game.halloweeen.one;

public abstract class LayoutIds {
  public static int dialog = R.layout.message_dialog;
  public static int dialogContent = R.layout.message_dialog_content;
  public static int rateDialog = R.layout.rate_dialog;
  public static int ratePrompt = R.layout.rate_prompt;
}
