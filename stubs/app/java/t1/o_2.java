// Stand-in for a piece of Firebase components (Qualified, an interface a component provides) merged into CalendarWidgetUtils; compile only.
package t1;

public final class o_2 {
    public final Class<?> type;

    private o_2(Class<?> type) {
        this.type = type;
    }

    public static o_2 a(Class<?> type) {
        return new o_2(type);
    }

    @Override
    public boolean equals(Object other) {
        return other instanceof o_2 && ((o_2) other).type.equals(type);
    }

    @Override
    public int hashCode() {
        return type.hashCode();
    }
}
