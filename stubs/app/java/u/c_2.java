// Stand-in for a piece of AndroidX core's FontResourcesParserCompat (a family of font files) merged into CalendarWidgetUtils; compile only.
package u;

public final class c_2 implements b_2 {
    public c_2(d[] entries) {
    }
}
