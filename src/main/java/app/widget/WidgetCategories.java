/*
 * Holds the fixed set of workspace widget modes, each key mapped to its display label.
 */
package app.widget;

import java.util.LinkedHashMap;

import kotlin.Pair;
import kotlin.collections.MapsKt;

public abstract class WidgetCategories {
   public static final LinkedHashMap categories;

   static {
      Pair[] pairs = {
         new Pair("task", "Feladatok"),
         new Pair("note", "Jegyzetek"),
         new Pair("favourites", "Kedvencek"),
         new Pair("poll", "Bels\u0151 szavaz\u00e1sok"),
         new Pair("approval", "J\u00f3v\u00e1hagy\u00e1sok")
      };
      // A LinkedHashMap keeps insertion order. WorkspaceSaveListener depends on this when it maps
      // a spinner position to a key with elementAt.
      LinkedHashMap map = new LinkedHashMap<>(MapsKt.mapCapacity(5));
      MapsKt.putAll(map, pairs);
      categories = map;
   }
}
