/*
 * Holds the dialog style's resource id in a mutable static field.
 */
package com.pelveria.game.halloweeen.one;

public abstract class StyleIds {
  public static int dialog = R.style.Dialog;
}
