// Stand-in for a piece of Firebase's platform info (a library name and version) merged into CalendarWidgetUtils; compile only.
package N1;

public final class a_2 {
    public a_2(String name, String version) {
    }
}
