// Stand-in for a piece of Play services Tasks (a listener bound to its executor) merged into CalendarWidgetUtils; compile only.
package o1;

public final class k_2 {
    public final m_2 executor;
    public final b_2 listener;

    public k_2(m_2 executor, b_2 listener) {
        this.executor = executor;
        this.listener = listener;
    }

    void a(n_2 task) {
        executor.execute(() -> listener.a(task));
    }
}
