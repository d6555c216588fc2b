// Stand-in for a piece of Play services Tasks (the runnable behind a call on an executor) merged into CalendarWidgetUtils; compile only.
package A0;

import java.util.concurrent.Callable;

public final class a_2 implements Runnable {
    public final o1.n_2 task;
    public final Callable<?> callable;

    public a_2(o1.n_2 task, Callable<?> callable, int kind, boolean flag) {
        this.task = task;
        this.callable = callable;
    }

    @Override
    public void run() {
        try {
            task.l(callable.call());
        } catch (Exception e) {
            task.m(e);
        }
    }
}
