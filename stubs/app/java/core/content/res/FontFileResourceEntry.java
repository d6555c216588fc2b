// Stand-in for a piece of AndroidX core's FontResourcesParserCompat (one font file entry; the served
// FontFileResourceEntry takes no null file name, which this parser can pass) merged into
// CalendarWidgetUtils; compile only.
package core.content.res;

public final class FontFileResourceEntry {
    /**
     * Stores nothing, unlike AndroidX.
     */
    public FontFileResourceEntry(int weight, int ttcIndex, int resourceId, String fileName, String variationSettings, boolean italic) {
    }
}
