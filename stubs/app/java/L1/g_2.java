// Stand-in for a piece of Firebase's platform info (a component factory reading a version from the Context) merged into CalendarWidgetUtils; compile only.
package L1;

public final class g_2 {
    public final int kind;
    public final String name;
    public final Object extractor;

    public g_2(int kind, String name, Object extractor) {
        this.kind = kind;
        this.name = name;
        this.extractor = extractor;
    }
}
