// Stand-in for a piece of Play services Tasks (a completion listener) merged into CalendarWidgetUtils; compile only.
package o1;

public interface b_2 {
    void a(n_2 task);
}
