// Stand-in for a piece of WorkManager (Processor) merged into UpdateCallable; compile only.
package t0;

import android.content.Context;
import android.os.PowerManager;

import androidx.work.impl.WorkerWrapper;

import java.util.HashMap;
import java.util.Map;

public class e_2 {
    public static final String l = "Processor";

    /** Foreground wake lock, made on first use. */
    public PowerManager.WakeLock a;
    public Context b;
    /** Foreground workers by id. */
    public final Map<String, WorkerWrapper> f = new HashMap<>();
    /** Enqueued workers by id. */
    public final Map<String, WorkerWrapper> g = new HashMap<>();
    public final Object k = new Object();
}
