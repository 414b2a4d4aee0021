package com.pelveria.game.halloweeen.one;

/**
 * Exposes two drawable resource ids as literal integers rather than R references.
 */
public abstract class Drawables {
  public static int primary = 2131165344;
  public static int secondary = 2131166036;
}
