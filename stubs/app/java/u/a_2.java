// Stand-in for a piece of AndroidX core's FontResourcesParserCompat (TypedArray type lookup) merged into CalendarWidgetUtils; compile only.
package u;

import android.content.res.TypedArray;

public final class a_2 {
    private a_2() {
    }

    public static int a(TypedArray typedArray, int index) {
        return typedArray.getType(index);
    }
}
