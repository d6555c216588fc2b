// Stand-in for a piece of WorkManager (Processor, whose fields are private in the served class)
// merged into UpdateCallable; compile only.
package work.impl;

import android.content.Context;
import android.os.PowerManager;

import androidx.work.impl.WorkerWrapper;

import java.util.HashMap;
import java.util.Map;

public class Processor {
    public static final String TAG = "Processor";

    /** Foreground wake lock, made on first use. */
    public PowerManager.WakeLock foregroundLock;
    public Context appContext;
    /** Foreground workers by id. */
    public final Map<String, WorkerWrapper> foregroundWorkMap = new HashMap<>();
    /** Enqueued workers by id. */
    public final Map<String, WorkerWrapper> enqueuedWorkMap = new HashMap<>();
    public final Object lock = new Object();
}
