package com.pelveria.game.halloweeen.one;

/**
 * Gathers view ids for a dialog layout: six literal integers and the rest copied from the
 * generated R.id class.
 */
public abstract class ViewIds {
  /**
   * first through fifth are consecutive values; sixth skips one.
   */
  public static int first = 2131230925;
  public static int second = 2131230926;
  public static int third = 2131230927;
  public static int fourth = 2131230928;
  public static int fifth = 2131230929;
  public static int sixth = 2131230931;
  /**
   * Each remaining field copies the R.id value of the same-named view, e.g. buttonBar from
   * button_bar.
   */
  public static int buttonBar = R.id.button_bar;
  public static int close = R.id.close;
  public static int confirm = R.id.confirm;
  public static int container = R.id.container;
  public static int content = R.id.content;
  public static int feedback = R.id.feedback;
  public static int firstButton = R.id.first_button;
  public static int firstDivider = R.id.first_divider;
  public static int later = R.id.later;
  public static int message = R.id.message;
  public static int ratingBar = R.id.rating_bar;
  public static int secondButton = R.id.second_button;
  public static int secondDivider = R.id.second_divider;
  public static int subtitle = R.id.subtitle;
  public static int thirdButton = R.id.third_button;
  public static int title = R.id.title;
}
