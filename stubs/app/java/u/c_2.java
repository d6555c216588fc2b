// Stand-in for a piece of AndroidX core's FontResourcesParserCompat (a family of the font file entries below) merged into CalendarWidgetUtils; compile only.
package u;

import androidx.core.content.res.FontResourcesParserCompat;

public final class c_2 implements FontResourcesParserCompat.FamilyResourceEntry {
    public c_2(d[] entries) {
    }
}
