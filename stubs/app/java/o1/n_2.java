// Stand-in for a piece of Play services Tasks (the Task implementation) merged into CalendarWidgetUtils; compile only.
package o1;

import java.util.ArrayList;
import java.util.List;

public final class n_2 {
    /** Listeners waiting for completion. */
    public final Queue b = new Queue();
    /** Whether the task was canceled. */
    public volatile boolean d;
    private boolean complete;
    private Object result;
    private Exception exception;

    public synchronized boolean h() {
        return complete;
    }

    public synchronized boolean i() {
        return complete && !d && exception == null;
    }

    public synchronized Object g() {
        return result;
    }

    public synchronized Exception f() {
        return exception;
    }

    /**
     * A second completion overwrites the result here; a Play services Task throws once it is
     * already complete.
     */
    public void l(Object value) {
        synchronized (this) {
            complete = true;
            result = value;
        }
        o();
    }

    public void m(Exception error) {
        synchronized (this) {
            complete = true;
            exception = error;
        }
        o();
    }

    /**
     * A listener added after completion waits for the next o() here; Play services calls it at
     * once.
     */
    public n_2 c(m_2 executor, b_2 listener) {
        b.d(new k_2(executor, listener));
        return this;
    }

    public n_2 b(m_2 executor, b_2 listener) {
        b.d(new k_2(executor, listener));
        return this;
    }

    /** Calls the waiting listeners once the task is complete. */
    public void o() {
        if (h()) {
            for (k_2 listener : b.drain()) {
                listener.a(this);
            }
        }
    }

    public static final class Queue {
        private final List<k_2> pending = new ArrayList<>();

        public synchronized void d(k_2 listener) {
            pending.add(listener);
        }

        synchronized List<k_2> drain() {
            List<k_2> drained = new ArrayList<>(pending);
            pending.clear();
            return drained;
        }
    }
}
