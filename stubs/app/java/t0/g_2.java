// Stand-in for a piece of WorkManager (Scheduler) merged into CallbackRunnable; compile only.
package t0;

public interface g_2 {
    /** Cancels the work with this id. */
    void b(String workSpecId);
}
