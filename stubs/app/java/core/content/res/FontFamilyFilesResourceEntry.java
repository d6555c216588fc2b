// Stand-in for a piece of AndroidX core's FontResourcesParserCompat (a family of the font file
// entries above) merged into CalendarWidgetUtils; compile only.
package core.content.res;

import androidx.core.content.res.FontResourcesParserCompat;

public final class FontFamilyFilesResourceEntry implements FontResourcesParserCompat.FamilyResourceEntry {
    /**
     * Entries dropped, unlike AndroidX.
     */
    public FontFamilyFilesResourceEntry(FontFileResourceEntry[] entries) {
    }
}
