/*
 * Holds dialog dimension resource ids in mutable static fields.
 */
package com.pelveria.game.halloweeen.one;

public abstract class DimenIds {
  public static int dialogOffset = R.dimen.dialog_offset;
  public static int dialogWidth = R.dimen.dialog_width;
}
