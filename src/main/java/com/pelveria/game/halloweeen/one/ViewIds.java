package com.pelveria.game.halloweeen.one;

public abstract class ViewIds {
  public static int first = 2131230925;
  public static int second = 2131230926;
  public static int third = 2131230927;
  public static int fourth = 2131230928;
  public static int fifth = 2131230929;
  public static int sixth = 2131230931;
}
