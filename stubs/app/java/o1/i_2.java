// Stand-in for a piece of Play services Tasks (its executors) merged into CalendarWidgetUtils; compile only.
package o1;

public final class i_2 {
    /** Runs a listener on the thread that completes the task. */
    public static final m_2 b = Runnable::run;

    private i_2() {
    }
}
