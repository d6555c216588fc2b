// Stand-in for a piece of Firebase components (Preconditions) merged into CalendarWidgetUtils; compile only.
package a;

public final class a_2 {
    private a_2() {
    }

    public static Object e(Object value, String message) {
        if (value == null) {
            throw new NullPointerException(message);
        }
        return value;
    }
}
