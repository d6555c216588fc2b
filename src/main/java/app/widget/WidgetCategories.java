package app.widget;

import java.util.LinkedHashMap;

/**
 * Maps each workspace widget mode key to its display label.
 */
public abstract class WidgetCategories {
   public static final LinkedHashMap categories;

   static {
      p2.d[] pairs = {
         new p2.d("task", "Feladatok"),
         new p2.d("note", "Jegyzetek"),
         new p2.d("favourites", "Kedvencek"),
         new p2.d("poll", "Bels\u0151 szavaz\u00e1sok"),
         new p2.d("approval", "J\u00f3v\u00e1hagy\u00e1sok")
      };
      // LinkedHashMap keeps insertion order, which the spinner positions rely on. Reordering the
      // pairs changes which mode a saved position selects.
      LinkedHashMap map = new LinkedHashMap<>(q2.s_2.D(5));
      q2.s_2.F(pairs, map);
      categories = map;
   }
}
