package app.util;

import app.enums.EnumEntryList;
import app.enums.EnumEntryLists;

public enum Direction {
   TOP_DOWN,
   BOTTOM_UP;

   /**
    * Built once at class load from values(), in declaration order.
    */
   private static final EnumEntryList lookup = EnumEntryLists.of(values());
}
