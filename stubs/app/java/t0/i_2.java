// Stand-in for a piece of WorkManager (Schedulers) merged into CallbackRunnable; compile only.
package t0;

import androidx.work.impl.WorkDatabase;

import java.util.List;

public final class i_2 {
    private i_2() {
    }

    /** Hands eligible work to the schedulers; there is none to hand here. */
    public static void b(s0.a_2 configuration, WorkDatabase database, List<g_2> schedulers) {
    }
}
