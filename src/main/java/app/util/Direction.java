/*
 * Two-valued vertical direction: top to bottom, or bottom to top.
 */
package app.util;

import java.util.Arrays;
import java.util.List;

public enum Direction {
   TOP_DOWN,
   BOTTOM_UP;

   private static final List<Direction> lookup = Arrays.asList(values());
}
