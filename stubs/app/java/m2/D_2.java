// Stand-in for a piece of Firebase's platform info (a component factory holding its value) merged into CalendarWidgetUtils; compile only.
package m2;

public final class D_2 {
    public D_2(int kind, Object value) {
    }
}
