// Stand-in for a piece of AndroidX core's FontResourcesParserCompat (one font file entry) merged into CalendarWidgetUtils; compile only.
package u;

public final class d {
    public d(int weight, int ttcIndex, int resourceId, String fileName, String variationSettings, boolean italic) {
    }
}
