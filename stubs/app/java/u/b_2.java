// Stand-in for a piece of AndroidX core's FontResourcesParserCompat (a font family entry) merged into CalendarWidgetUtils; compile only.
package u;

public interface b_2 {
}
