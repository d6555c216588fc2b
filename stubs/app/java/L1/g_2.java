// Stand-in for a piece of Firebase's platform info (a component factory reading a version from the Context) merged into CalendarWidgetUtils; compile only.
package L1;

public final class g_2 {
    public g_2(int kind, String name, Object extractor) {
    }
}
