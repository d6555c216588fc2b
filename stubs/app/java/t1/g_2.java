// Stand-in for a piece of Firebase components (Dependency) merged into CalendarWidgetUtils; compile only.
package t1;

public final class g_2 {
    public final o_2 a;

    private g_2(o_2 anInterface) {
        this.a = anInterface;
    }

    public static g_2 a(Class<?> type) {
        return new g_2(o_2.a(type));
    }
}
